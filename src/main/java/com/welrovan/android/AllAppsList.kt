package com.welrovan.android

import velbelio.AppFilter

/**
 * The model's all-apps side: the filter that decides which loaded apps the drawer lists.
 */
class AllAppsList(@JvmField val appFilter: AppFilter)
