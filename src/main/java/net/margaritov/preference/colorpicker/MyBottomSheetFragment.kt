/*
 * Builds its view in code: a row of eight equal-width swatches, each 48 dp tall, in a dialog
 * pinned to the bottom at full width. The chosen colour lives in color. setColor picks the swatch
 * marked on creation, and each tap updates it, re-marks the row and notifies the listener.
 */
package net.margaritov.preference.colorpicker

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDialogFragment

/** A sheet at the bottom of the screen with a row of colours; a tap picks one and reports it at once. */
class MyBottomSheetFragment : AppCompatDialogFragment() {

    fun interface OnColorChangedListener {
        fun onColorChanged(color: Int)
    }

    private val palette = intArrayOf(
        Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA
    )
    private var color = Color.WHITE
    private var listener: OnColorChangedListener? = null

    fun setColor(color: Int) {
        this.color = color
    }

    fun setOnColorChangedListener(listener: OnColorChangedListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val row = LinearLayout(requireContext())
        // 48 dp in pixels, for example 96 at density 2.
        val size = (48 * resources.displayMetrics.density).toInt()
        for (c in palette) {
            row.addView(View(context).apply {
                setBackgroundColor(c)
                setOnClickListener {
                    color = c
                    mark(row)
                    listener?.onColorChanged(c)
                }
            }, LinearLayout.LayoutParams(0, size, 1f))
        }
        mark(row)
        return row
    }

    /** The current colour's swatch is full size, the others smaller. */
    private fun mark(row: LinearLayout) {
        // Child i is palette[i] because the swatches were added in palette order.
        for (i in palette.indices) row.getChildAt(i).run {
            scaleX = if (palette[i] == color) 1f else 0.7f
            scaleY = scaleX
        }
    }

    override fun onStart() {
        super.onStart()
        // Setting the window here, once the dialog is showing, places it at the bottom across the
        // full screen width.
        dialog?.window?.run {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
