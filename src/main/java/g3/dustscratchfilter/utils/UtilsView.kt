/*
 * The grow-back animation starts only from the shrink's end action, so the two 80 ms steps run one
 * after the other.
 */
package g3.dustscratchfilter.utils

import android.view.View

object UtilsView {
    /** A short press bounce: the view shrinks a little and grows back. */
    fun scale(view: View) {
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(80)
            .withEndAction { view.animate().scaleX(1f).scaleY(1f).setDuration(80).start() }.start()
    }
}
