/*
 * Receives the view and motion event that UtilLibAnimKotlin reports as a click.
 */
package lib.mylibutils

import android.view.MotionEvent
import android.view.View

interface OnCustomClickListener {
    fun OnCustomClick(v: View?, event: MotionEvent?)
}
