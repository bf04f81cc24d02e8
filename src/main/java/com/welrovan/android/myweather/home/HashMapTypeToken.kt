/*
 * Gson type token that carries the generic type HashMap<String?, Float?> for reflection-based
 * deserialization.
 */
package com.welrovan.android.myweather.home

import com.google.gson.reflect.TypeToken

internal class HashMapTypeToken : TypeToken<HashMap<String?, Float?>?>()
