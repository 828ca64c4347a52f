/*
 * Panel that places a spiral picture behind the cut-out person: setUrlSpiral keeps the photo and
 * cut-out and fetches the spiral list once. A thumbnail tap downloads that spiral, and drawSpiral
 * combines photo, spiral and cut-out into the result. The setters that replace the photo or
 * cut-out redraw at once, and backView returns to the bare photo. Lock state comes from the shared
 * SpiralConstant.premium flag, so unlockVip changes it for every spiral panel and then refreshes
 * the thumbnails. The result stays null whenever there is no spiral or no person box, and Apply
 * then reports null.
 */
package g3.module.libspiralmagic.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import g3.module.dialogmagic.FindImage
import g3.module.libspiralmagic.appinterface.OnListenerSpiral
import g3.module.libspiralmagic.apputils.SpiralConstant
import g3.module.libspiralmagic.entities.SpiralResponseModel
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.magic.adapter.ThumbLockAdapter
import g3.photoeditor.photomaker.magic.utils.RemoteData

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.spiral_custom_view.view.*

/**
 * Spiral panel: a spiral from the remote list is set around the cut-out person, over the photo
 * and under the person, so the person stands in front of it. Locked spirals need VIP. Apply gives
 * null while no spiral is chosen; Focus hands the cut-out on to be brushed.
 */
class SpiralCustomView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    /** Empty until setUrlSpiral. */
    var baseUrl = ""
        private set
    private var mListener: OnListenerSpiral? = null
    // Filled together with mListThumb from one response, so a thumbnail position indexes the
    // matching spiral.
    private val mListSpiral = ArrayList<SpiralResponseModel.Spiral>()
    private val mListThumb = ArrayList<String>()
    private val mComposite = CompositeDisposable()
    private var mBitmapCut: Bitmap? = null
    private var mBitmapOrigin: Bitmap? = null
    // Null until a spiral finishes downloading, and null again after backView or a new start.
    private var mBitmapSpiral: Bitmap? = null
    private var mBitmapResult: Bitmap? = null

    init {
        View.inflate(context, R.layout.spiral_custom_view, this)
        setBackgroundResource(R.color.panels_7b_bg)
        isClickable = true
        rvSpiral.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The adapter asks the lock test for each position and reports taps by position.
        rvSpiral.adapter = ThumbLockAdapter(mListThumb, { isLock(it) }) { chooseSpiral(it) }
        txtSpiralClose.setOnClickListener { mListener?.onClickCancel() }
        txtSpiralFocus.setOnClickListener { mListener?.onClickFocus(mBitmapCut) }
        txtSpiralApply.setOnClickListener { mListener?.onClickApply(mBitmapResult) }
    }

    // A locked entry opens only while the global premium flag is true.
    private fun isLock(position: Int) = mListSpiral[position].lock && !SpiralConstant.premium

    fun setListener(listener: OnListenerSpiral) {
        mListener = listener
    }

    /** Keeps the pictures and loads the spiral list once. */
    fun setUrlSpiral(baseUrl: String, url: String, bitmapCut: Bitmap, bitmapOrigin: Bitmap) {
        this.baseUrl = baseUrl
        mBitmapCut = bitmapCut
        mBitmapOrigin = bitmapOrigin
        // Later calls only replace the pictures; the list is fetched only while it is still empty,
        // so a failed fetch is retried on the next call.
        if (mListSpiral.isNotEmpty()) return
        mComposite.add(
            RemoteData.getJson(baseUrl, url, SpiralResponseModel::class.java).subscribe({
                mListSpiral.addAll(it.spirals)
                mListThumb.addAll(it.spirals.map { spiral -> spiral.image })
                rvSpiral.adapter?.notifyDataSetChanged()
            }, { Log.e("TAG", "spiral list $it") })
        )
    }

    /** Sets the pictures the preview is drawn at; [isNew] starts again with no spiral. */
    fun setWidthHeight(bitmapCut: Bitmap, bitmapOrigin: Bitmap, isNew: Boolean) {
        mBitmapCut = bitmapCut
        mBitmapOrigin = bitmapOrigin
        // Without isNew, the previous spiral is redrawn over the new pictures.
        if (isNew) mBitmapSpiral = null
        drawSpiral()
    }

    /** A new cut-out (from the focus panel) under the chosen spiral. */
    fun setBitmapCut(bitmapCut: Bitmap) {
        mBitmapCut = bitmapCut
        drawSpiral()
    }

    /** Back to the start: no spiral chosen. */
    fun backView() {
        // The cut-out is kept, so choosing a spiral later still works.
        mBitmapSpiral = null
        mBitmapResult = null
        imgSpiralPreview.setImageBitmap(mBitmapOrigin)
    }

    fun unlockVip(unlock: Boolean) {
        SpiralConstant.premium = unlock
        rvSpiral.adapter?.notifyDataSetChanged()
    }

    private fun chooseSpiral(position: Int) {
        if (isLock(position)) {
            // A locked tap only asks the listener to show the lock dialog, and nothing is
            // downloaded.
            mListener?.onShowDialogLock()
            return
        }
        mComposite.add(RemoteData.getBitmap(mListSpiral[position].image).subscribe({
            mBitmapSpiral = it
            drawSpiral()
        }, { Log.e("TAG", "spiral image $it") }))
    }

    /** The spiral spans 1.4 times the person's width and half its height, around its middle. */
    private fun drawSpiral() {
        val origin = mBitmapOrigin ?: return
        val cut = mBitmapCut ?: return
        val spiral = mBitmapSpiral
        // Only the first box found in the cut-out is used; with no box there is no person to place
        // the spiral around.
        val box = FindImage().findPointImage(cut).firstOrNull()
        if (spiral == null || box == null) {
            mBitmapResult = null
            imgSpiralPreview.setImageBitmap(origin)
            return
        }
        // w and h are half sizes: a box from x 200 to 600 and y 100 to 900 gives w 280, h 200 and
        // a centre at (400, 500). The spiral then fills 120..680 by 300..700, which is 560 by 400
        // px.
        val w = (box.endX - box.startX) * 0.7f
        val h = (box.endY - box.startY) * 0.25f
        val x = (box.startX + box.endX) / 2f
        val y = (box.startY + box.endY) / 2f
        // A mutable copy, so the original photo stays unchanged for backView.
        val result = origin.copy(Bitmap.Config.ARGB_8888, true)
        Canvas(result).apply {
            drawBitmap(spiral, null, RectF(x - w, y - h, x + w, y + h), Paint(Paint.FILTER_BITMAP_FLAG))
            // Drawn after the spiral, so the person covers it wherever they overlap.
            drawBitmap(cut, 0f, 0f, null)
        }
        mBitmapResult = result
        imgSpiralPreview.setImageBitmap(result)
    }
}
