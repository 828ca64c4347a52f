/*
 * Panel for placing stickers on the photo: setUrl stores the list address and createView fetches
 * the list once. A thumbnail tap downloads that sticker into the layer, and a picked picture is
 * cropped to its person box before it is added. The layer holds the photo and the placed stickers,
 * and setBitmapOrigin pads it to clear the bottom bar and the ads. Apply and Close both unselect
 * first; Apply then passes the layer's result and Close passes null. Lock state comes from the
 * global StickerConstant.premium flag, which updateBuyVip changes before refreshing the
 * thumbnails.
 */
package g3.module.libstickermagic.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import g3.module.dialogmagic.FindImage
import g3.module.libstickermagic.appinterface.OnListenerOnlySticker
import g3.module.libstickermagic.apputils.StickerConstant
import g3.module.libstickermagic.entities.StickerResponseModel
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.magic.adapter.ThumbLockAdapter
import g3.photoeditor.photomaker.magic.utils.RemoteData

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.sticker_only_view.view.*

import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK

/**
 * Sticker panel: stickers from the remote list, or a picked picture (the person in it when one
 * is found), placed on the photo, moved and scaled there. Locked stickers need VIP.
 */
class OnlyStickerMagicView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private var mOnListenerOnlySticker: OnListenerOnlySticker? = null
    private var mBaseUrl = ""
    private var mUrl = ""
    /**
     * Filled together with mListThumb from one response, so thumbnail positions index the matching
     * sticker.
     */
    private val mListSticker = ArrayList<StickerResponseModel.Sticker>()
    private val mListThumb = ArrayList<String>()
    private val mComposite = CompositeDisposable()

    init {
        View.inflate(context, R.layout.sticker_only_view, this)
        setBackgroundResource(R.color.panels_7b_bg)
        isClickable = true
        rvStickerOnly.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rvStickerOnly.adapter = ThumbLockAdapter(mListThumb, { isLock(it) }) { chooseSticker(it) }
        txtStickerOnlyClose.setOnClickListener {
            // Unselecting first means no sticker is left picked when the panel closes.
            layerStickerOnly.unselect()
            mOnListenerOnlySticker?.onClickClose(null)
        }
        txtStickerOnlyPhoto.setOnClickListener { mOnListenerOnlySticker?.onPickImage() }
        txtStickerOnlyApply.setOnClickListener {
            layerStickerOnly.unselect()
            mOnListenerOnlySticker?.onClickApply(layerStickerOnly.getResult())
        }
    }

    private fun isLock(position: Int) = mListSticker[position].lock && !StickerConstant.premium

    fun setMOnListenerOnlySticker(listener: OnListenerOnlySticker) {
        mOnListenerOnlySticker = listener
    }

    fun setUrl(baseUrl: String, url: String) {
        mBaseUrl = baseUrl
        mUrl = url
    }

    fun visibleStickerBottomLayout(isVisible: Boolean) {
        llStickerOnlyBottom.visibility = if (isVisible) VISIBLE else GONE
    }

    /** Loads the sticker list once. */
    fun createView() {
        // Nothing is fetched before setUrl or once the list has items; a failed fetch leaves the
        // list empty, so the next call tries again.
        if (mListSticker.isNotEmpty() || mBaseUrl.isEmpty()) return
        mComposite.add(
            RemoteData.getJson(mBaseUrl, mUrl, StickerResponseModel::class.java).subscribe({
                mListSticker.addAll(it.stickers)
                mListThumb.addAll(it.stickers.map { sticker -> sticker.image })
                rvStickerOnly.adapter?.notifyDataSetChanged()
            }, { Log.e("TAG", "sticker list $it") })
        )
    }

    /**
     * The photo is fitted above the bottom bar ([heightBottom] dp) and the ad strip ([sizeAds]
     * dp); [keepSticker] keeps the stickers placed before.
     */
    fun setBitmapOrigin(bitmap: Bitmap, keepSticker: Boolean, sizeAds: Int, heightBottom: Float) {
        // dp are turned into px with the screen density: 50 dp of ads plus a 56 dp bar at density
        // 3 gives 318 px of bottom padding.
        layerStickerOnly.setPadding(0, 0, 0, ((sizeAds + heightBottom) * resources.displayMetrics.density).toInt())
        layerStickerOnly.setPhoto(bitmap, keepSticker)
    }

    /** Back press lets a picked sticker go first (true); false when none was picked. */
    fun checkBehavior() = layerStickerOnly.unselect()

    fun updateBuyVip(isVip: Boolean) {
        // A process-wide flag, so every sticker panel sees the change.
        StickerConstant.premium = isVip
        rvStickerOnly.adapter?.notifyDataSetChanged()
    }

    /** The picture at [path] becomes a sticker: the person in it, or all of it when none is found. */
    fun setStickerImageOrBody(path: String) {
        // A file that cannot be decoded adds nothing.
        val bitmap = BitmapFactory.decodeFile(path) ?: return
        CutBodySDK(context) { cut ->
            val box = FindImage().findPointImage(cut).firstOrNull()
            layerStickerOnly.addItem(
                if (box == null) bitmap
                else Bitmap.createBitmap(cut, box.startX, box.startY, box.endX - box.startX, box.endY - box.startY)
            )
        }.onCreate(bitmap)
    }

    private fun chooseSticker(position: Int) {
        if (isLock(position)) {
            // A locked tap only asks for the lock dialog, and nothing is downloaded.
            mOnListenerOnlySticker?.onShowDialogLock()
            return
        }
        mComposite.add(RemoteData.getBitmap(mListSticker[position].image).subscribe({
            layerStickerOnly.addItem(it)
        }, { Log.e("TAG", "sticker image $it") }))
    }
}
