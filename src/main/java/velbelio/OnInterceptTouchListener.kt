package velbelio

import android.view.MotionEvent

/** Sees the launcher's touches before its views do; true takes the gesture. */
interface OnInterceptTouchListener {
    fun onInterceptTouchEvent(event: MotionEvent): Boolean
}
