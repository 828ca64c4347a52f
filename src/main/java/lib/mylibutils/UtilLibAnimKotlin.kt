/*
 * Attaches touch handling to a view. Click listeners get press animations through
 * LibClickAnimUtils; touch listeners get a raw listener that sorts events into phases.
 */
package lib.mylibutils

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import g3.module.libclickanim.clickutils.LibClickAnimUtils

/** The same press animations as LibClickAnimUtils, for this library's listener types. */
object UtilLibAnimKotlin {
    fun setOnCustomTouchViewScaleNotOther(view: View?, listener: OnCustomClickListener) {
        // The first lambda shrinks the view to 90 percent and the second sets it back to full
        // size.
        LibClickAnimUtils.setTouch(view, { it.scaleX = 0.9f; it.scaleY = 0.9f }, { it.scaleX = 1f; it.scaleY = 1f }) { v, e ->
            listener.OnCustomClick(v, e)
        }
    }

    fun setOnCustomTouchViewScale(view: View?, listener: OnCustomClickListener) =
        setOnCustomTouchViewScaleNotOther(view, listener)

    /** Passes each phase of the touch on: down, up inside, move out of the view, anything else. */
    @SuppressLint("ClickableViewAccessibility")
    fun setOnCustomTouchView(view: View?, listener: OnCustomTouchListener) {
        view?.setOnTouchListener { v, event ->
            val inside = Rect(0, 0, v.width, v.height).contains(event.x.toInt(), event.y.toInt())
            when {
                event.action == MotionEvent.ACTION_DOWN -> listener.OnCustomTouchDown(v, event)
                event.action == MotionEvent.ACTION_UP -> listener.OnCustomTouchUp(v, event)
                // event.action is compared unmasked, so extra-finger events and moves that stay
                // inside go to OnCustomTouchOther.
                event.action == MotionEvent.ACTION_MOVE && !inside -> listener.OnCustomTouchMoveOut(v, event)
                else -> listener.OnCustomTouchOther(v, event)
            }
            // Returning true consumes every event, so the view's own click handling never sees
            // them.
            true
        }
    }
}
