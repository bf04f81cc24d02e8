/*
 * Contract for parcelable items with an editable label and icon. Implementations expose their
 * title, component, user and type, and render their icon through the database helper.
 */
package com.welrovan.android

import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.os.Parcelable
import android.os.UserHandle
import velbelio.DatabaseHelper

interface EditableItemInfo : Parcelable {
    val title: String

    fun getTitle(context: Context): String?

    fun setCustomLabel(context: Context, label: String?)

    fun setCustomIcon(context: Context, icon: String?)

    val componentName: ComponentName?

    fun attachToLauncher(launcher: Launcher)

    fun getIcon(databaseHelper: DatabaseHelper): Bitmap

    val user: UserHandle

    val type: Int
}
