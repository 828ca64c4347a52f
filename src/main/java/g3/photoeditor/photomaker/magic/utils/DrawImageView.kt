/*
 * Keeps the room and the ratio and, whenever one is set, reports the fitted size to the listener,
 * but only once both are positive; setCallback reports nothing, so call it first.
 */
package g3.photoeditor.photomaker.magic.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * The editor's preview. Given the room it has (setSizeViews) and the photo's width / height
 * (setRatio), it reports the largest size of that ratio that fits the room.
 */
class DrawImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    interface ScaleImageListener {
        fun updateSize(width: Int, height: Int)
    }

    private var callback: ScaleImageListener? = null
    private var widthView = 0
    private var heightView = 0
    private var ratio = 0f

    fun setCallback(listener: ScaleImageListener) {
        callback = listener
    }

    fun setSizeViews(width: Int, height: Int) {
        widthView = width
        heightView = height
        updateSize()
    }

    fun setRatio(ratio: Float) {
        this.ratio = ratio
        updateSize()
    }

    private fun updateSize() {
        if (widthView <= 0 || heightView <= 0 || ratio <= 0f) return
        // Width decides when its height fits: room 1080x1500 with ratio 1.5 gives 1080x720; room
        // 1080x600 with ratio 0.75 gives 450x600.
        if (widthView / ratio <= heightView) callback?.updateSize(widthView, (widthView / ratio).toInt())
        else callback?.updateSize((heightView * ratio).toInt(), heightView)
    }
}
