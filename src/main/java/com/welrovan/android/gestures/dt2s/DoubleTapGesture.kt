package com.welrovan.android.gestures.dt2s

import android.preference.PreferenceManager
import android.view.GestureDetector
import android.view.MotionEvent
import velbelio.GestureHandler

/**
 * A double tap on the home screen's empty space runs the gesture action the settings name by class
 * ("pref_gesture_double_tap"); none is named at first. A long press there opens the widget picker.
 */
class DoubleTapGesture(private val handler: GestureHandler) {
    private val detector = GestureDetector(handler.launcher, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onDoubleTap(e: MotionEvent): Boolean {
            val className = PreferenceManager.getDefaultSharedPreferences(handler.launcher).getString(KEY_ACTION, "")!!
            handler.instantiateGesture(className)?.onGestureTrigger()
            return true
        }

        override fun onLongPress(e: MotionEvent) = handler.launcher.showWidgetsPicker()
    })

    fun onTouchEvent(event: MotionEvent): Boolean = detector.onTouchEvent(event)

    companion object {
        const val KEY_ACTION = "pref_gesture_double_tap"
    }
}
