/*
 * Turns raw touch events into view translation and uniform scale. Between calls it remembers the
 * previous event's screen position, first pointer id and finger span.
 */
package mylibsutil.multitouch

import android.view.MotionEvent
import android.view.View
import kotlin.math.hypot

/** Moves the view it is set on with one finger and scales it with two (pinch). */
class MultiTouchListener : View.OnTouchListener {
    private var lastX = 0f
    private var lastY = 0f
    private var lastId = -1
    private var lastSpan = 0f

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.pointerCount > 1) {
            // The view's own coordinates times its scale give the span on screen.
            val span = hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) * view.scaleX
            // The first two-finger event only records the span; later moves scale by the ratio, so
            // a span going from 100 to 200 doubles the view.
            if (event.actionMasked == MotionEvent.ACTION_MOVE && lastSpan > 0f) {
                view.scaleX *= span / lastSpan
                view.scaleY = view.scaleX
            }
            lastSpan = span
        } else if (event.actionMasked == MotionEvent.ACTION_MOVE && event.getPointerId(0) == lastId) {
            view.translationX += event.rawX - lastX
            view.translationY += event.rawY - lastY
        }
        lastX = event.rawX
        lastY = event.rawY
        lastId = event.getPointerId(0)
        return true
    }
}
