/*
 * Receives each touch phase that UtilLibAnimKotlin.setOnCustomTouchView sorts out: down, up, move
 * outside the view, and everything else.
 */
package lib.mylibutils

import android.view.MotionEvent
import android.view.View

interface OnCustomTouchListener {
    fun OnCustomTouchDown(v: View?, event: MotionEvent?)
    fun OnCustomTouchMoveOut(v: View?, event: MotionEvent?)
    fun OnCustomTouchUp(v: View?, event: MotionEvent?)
    fun OnCustomTouchOther(v: View?, event: MotionEvent?)
}
