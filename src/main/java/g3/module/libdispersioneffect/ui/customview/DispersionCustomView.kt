/*
 * Panel that previews a dispersion effect: initViewDispersion stores the photo, starts the person
 * cut-out and loads the mask list. Tapping a mask thumbnail downloads that mask, and disperse
 * builds the result off the main thread; Apply hands the result to the listener. The cut-out and
 * result are reset for each new photo, but the mask list is fetched only once and kept across
 * photos. All network and compute work is held in one CompositeDisposable, so onPause can drop it
 * and onResume can retry a list that never arrived.
 */
package g3.module.libdispersioneffect.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import g3.module.libdispersioneffect.entities.DispersionResponseModel
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.magic.adapter.ThumbLockAdapter
import g3.photoeditor.photomaker.magic.utils.RemoteData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.dispersion_custom_view.view.*

import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK

/**
 * Dispersion panel: the person of the photo (cut out by CutBodySDK) breaks up into fragments
 * along a mask chosen from the remote list, and the fragments drift away from the body.
 * Apply gives null while no mask is chosen.
 */
class DispersionCustomView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private var mListener: OnListenerApplyDispersion? = null
    private val mListMask = ArrayList<String>()
    private val mComposite = CompositeDisposable()
    /**
     * Stays empty until a photo is set, and while empty it blocks the list load.
     */
    private var mBaseUrl = ""
    private var mUrl = ""
    private var mBitmapOrigin: Bitmap? = null
    private var mBitmapCut: Bitmap? = null
    /**
     * Null until a mask has been applied; Apply passes it on unchanged.
     */
    private var mBitmapResult: Bitmap? = null

    init {
        View.inflate(context, R.layout.dispersion_custom_view, this)
        setBackgroundResource(R.color.panels_7b_bg)
        isClickable = true
        rvDispersionMask.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The lock test returns false for every position, so no mask is gated; a tap passes that
        // mask's address to loadMask.
        rvDispersionMask.adapter = ThumbLockAdapter(mListMask, { false }) { loadMask(mListMask[it]) }
        txtDispersionClose.setOnClickListener { mListener?.onClickCancel() }
        txtDispersionApply.setOnClickListener { mListener?.onClickApply(mBitmapResult) }
    }

    fun setListenerCancelAndApply(listener: OnListenerApplyDispersion) {
        mListener = listener
    }

    fun initViewDispersion(bitmap: Bitmap, baseUrl: String, url: String) {
        mBitmapOrigin = bitmap
        // Clearing these stops a cut-out or result from the previous photo being used with the new
        // one.
        mBitmapCut = null
        mBitmapResult = null
        mBaseUrl = baseUrl
        mUrl = url
        imgDispersionPreview.setImageBitmap(bitmap)
        // Until this callback delivers the cut-out, loadMask ignores taps.
        CutBodySDK(context) { mBitmapCut = it }.onCreate(bitmap)
        loadListMask()
    }

    /** A pause drops the loads in flight. */
    fun onPause() {
        // clear disposes the subscriptions but keeps the container usable, so loads added later
        // still work.
        mComposite.clear()
    }

    /** The mask list is loaded again if a pause dropped it. */
    fun onResume() {
        loadListMask()
    }

    private fun loadListMask() {
        // Only an empty list with a known URL triggers a fetch; a failed fetch leaves the list
        // empty, so the next resume tries again.
        if (mListMask.isNotEmpty() || mBaseUrl.isEmpty()) return
        mComposite.add(
            RemoteData.getJson(mBaseUrl, mUrl, DispersionResponseModel::class.java).subscribe({
                // Only the image addresses are kept; positions in this list match the adapter's
                // positions.
                mListMask.addAll(it.masks.map { mask -> mask.image })
                rvDispersionMask.adapter?.notifyDataSetChanged()
            }, { Log.e("TAG", "dispersion list $it") })
        )
    }

    /** A mask tapped before the person is cut out does nothing. */
    private fun loadMask(url: String) {
        val origin = mBitmapOrigin ?: return
        val cut = mBitmapCut ?: return
        // The mask is downloaded, blended on the computation scheduler, then delivered on the main
        // thread, which is the only thread that may touch the preview view.
        mComposite.add(
            RemoteData.getBitmap(url).observeOn(Schedulers.computation())
                .map { disperse(origin, cut, it) }
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    mBitmapResult = it
                    imgDispersionPreview.setImageBitmap(it)
                }, { Log.e("TAG", "dispersion mask $it") })
        )
    }

    /**
     * The person's pixels under the mask (stretched over the photo) are drawn again three times,
     * each further up and to the right and fainter, over the photo.
     */
    private fun disperse(origin: Bitmap, cut: Bitmap, mask: Bitmap): Bitmap {
        val w = origin.width
        val h = origin.height
        // A working layer the size of the photo that will hold only the masked part of the person.
        val pieces = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        Canvas(pieces).apply {
            // The cut-out is drawn unscaled from the top-left corner, so it lines up with the
            // photo when both have the same size.
            drawBitmap(cut, 0f, 0f, null)
            // DST_IN keeps the cut-out's pixels only where the stretched mask is opaque, scaled by
            // the mask's alpha, so transparent parts of the mask erase the person there.
            drawBitmap(Bitmap.createScaledBitmap(mask, w, h, true), 0f, 0f,
                Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) })
        }
        // A mutable copy, so the original photo is left untouched.
        val result = origin.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(result)
        for (i in 1..3) {
            // For a 1000x800 photo the copies land 80, 160 and 240 px right and 24, 48 and 72 px
            // up, with alpha 195, 135 and 75.
            canvas.drawBitmap(pieces, w * 0.08f * i, -h * 0.03f * i, Paint().apply { alpha = 255 - 60 * i })
        }
        return result
    }
}
