/*
 * Gives views press feedback through a touch listener: the public setters choose a scale or alpha
 * effect and pass it to setTouch. setTouch applies the effect on down, undoes it on up or cancel,
 * and fires the click. One field shared by every view records which view is pressed, so no other
 * view can start a press until that press ends.
 */
package g3.module.libclickanim.clickutils

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View

/**
 * Click helpers: the view scales down (or fades) while pressed and the listener runs when the
 * finger is lifted inside it. "NotOther" means a second view cannot start a press meanwhile.
 */
object LibClickAnimUtils {
    /**
     * Shared by all views; null means no press is in progress.
     */
    private var pressed: View? = null

    fun setOnCustomTouchViewScaleNotOther(view: View?, listener: OnCustomClickListener) {
        setTouch(view, { it.scaleX = 0.9f; it.scaleY = 0.9f }, { it.scaleX = 1f; it.scaleY = 1f }) { v, e ->
            listener.onCustomClick(v, e)
        }
    }

    fun setOnCustomTouchViewAlphaNotOther(view: View?, listener: OnCustomClickListener) {
        setTouch(view, { it.alpha = 0.6f }, { it.alpha = 1f }) { v, e -> listener.onCustomClick(v, e) }
    }

    @SuppressLint("ClickableViewAccessibility")
    internal fun setTouch(
        view: View?, down: (View) -> Unit, up: (View) -> Unit, click: (View, MotionEvent) -> Unit
    ) {
        view?.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Refusing the down leaves this view unanimated until the other view's press
                    // ends.
                    if (pressed != null && pressed !== v) return@setOnTouchListener false
                    pressed = v
                    down(v)
                }
                MotionEvent.ACTION_UP -> {
                    // The effect is undone even on a view that never owned the press.
                    up(v)
                    if (pressed === v) {
                        pressed = null
                        // Coordinates are relative to the view, so a 200x100 view lifted at x=250
                        // fails the test and no click fires.
                        val r = Rect(0, 0, v.width, v.height)
                        if (r.contains(event.x.toInt(), event.y.toInt())) click(v, event)
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    up(v)
                    // A cancel clears ownership without clicking.
                    if (pressed === v) pressed = null
                }
            }
            // Apart from a refused down, every event is consumed, so the view's own click listener
            // does not run.
            true
        }
    }
}
