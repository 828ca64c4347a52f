/*
 * onCreateEffect takes the photo and, on the view's first use, requests the effect list. Every
 * item's picture is then requested on its own, and the row of thumbs is rebuilt after the list
 * arrives and again after each picture. Choosing an unlocked item whose picture is loaded makes
 * that picture the current effect. updateEffect recomposes from the untouched photo on each choice
 * and each slider move, and Apply hands only the newest result to the listener.
 */
package g3.module.effect.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import g3.module.effect.data.EffectItem
import g3.module.effect.untils.EffectConstantMagic
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.magic.utils.RemoteData
import g3.photoeditor.photomaker.magic.utils.setOnProgress
import g3.photoeditor.photomaker.magic.vip.InApp
import kotlinx.android.synthetic.main.effect_item_magic.view.*
import kotlinx.android.synthetic.main.effect_view_magic.view.*

/**
 * Effects from the effect list (EffectConstantMagic's URL): each item's picture is fetched, shown
 * as its thumb and, when chosen, screen-blended over the photo as strongly as the slider says.
 * Locked effects call onShowVip until unlockVip.
 */
class EffectViewMagic(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var mListener: EffectClickListener? = null
    private var mBitmapOrigin: Bitmap? = null
    private var mBitmapEffect: Bitmap? = null
    private var mBitmapResult: Bitmap? = null
    private val mListEffect = ArrayList<EffectItem>()
    // Pictures are keyed by the item objects from the list, which compare by identity, so a lookup
    // only finds items from that same response.
    private val mBitmaps = HashMap<EffectItem, Bitmap>()
    // Starts from InApp's answer; unlockVip replaces it afterwards.
    private var mIsVip = InApp.isVip()

    init {
        LayoutInflater.from(context).inflate(R.layout.effect_view_magic, this, true)
        effectSeekBar.setOnProgress { updateEffect() }
        effectBtnClose.setOnClickListener { mListener?.onClose() }
        effectBtnApply.setOnClickListener { mBitmapResult?.let { mListener?.onClickSave(it) } }
    }

    fun callbackEffect(listener: EffectClickListener) {
        mListener = listener
    }

    fun onCreateEffect(activity: Activity, bitmap: Bitmap) {
        mBitmapOrigin = bitmap
        // Clearing the effect and result means a new photo starts plain, and the slider does
        // nothing until an effect is chosen.
        mBitmapEffect = null
        mBitmapResult = null
        effectImg.setImageBitmap(bitmap)
        // The list is fetched once per view, and later photos reuse it.
        if (mListEffect.isEmpty()) getDataEffect()
    }

    fun unlockVip(unlock: Boolean) {
        mIsVip = unlock
        showListEffect()
    }

    private fun getDataEffect() {
        RemoteData.getJson(EffectConstantMagic.BASE_URL_EFFECT, EffectConstantMagic.URL_EFFECT_ONLINE, Array<EffectItem>::class.java)
            .subscribe({
                mListEffect.addAll(it)
                showListEffect()
                // Pictures are requested only after the list is stored, one request per item; a
                // failed request leaves its thumb empty and its item unselectable.
                it.forEach { item -> getImageEffect(item) }
            }, { Log.e("EffectViewMagic", "getDataEffect $it") })
    }

    private fun getImageEffect(item: EffectItem) {
        RemoteData.getBitmap(item.image)
            .subscribe({
                mBitmaps[item] = it
                showListEffect()
            }, { Log.e("EffectViewMagic", "getImageEffect $it") })
    }

    private fun isLocked(item: EffectItem) = item.lock && !mIsVip

    private fun showListEffect() {
        // The whole row is rebuilt every time, so thumbs and lock marks always follow mBitmaps and
        // mIsVip.
        effectLayoutItems.removeAllViews()
        for (item in mListEffect) {
            val view = LayoutInflater.from(context).inflate(R.layout.effect_item_magic, effectLayoutItems, false)
            mBitmaps[item]?.let { view.effectItemThumb.setImageBitmap(it) }
            view.effectItemLock.visibility = if (isLocked(item)) View.VISIBLE else View.GONE
            view.setOnClickListener { selectEffect(item) }
            effectLayoutItems.addView(view)
        }
    }

    private fun selectEffect(item: EffectItem) {
        if (isLocked(item)) {
            mListener?.onShowVip()
            return
        }
        // An item whose picture hasn't arrived returns here and leaves the previous effect in
        // place.
        mBitmapEffect = mBitmaps[item] ?: return
        updateEffect()
    }

    private fun updateEffect() {
        val origin = mBitmapOrigin ?: return
        val effect = mBitmapEffect ?: return
        // Working on a fresh copy each time keeps blends from stacking, so moving the slider down
        // really weakens the effect.
        val result = origin.copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint().apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SCREEN)
            // A progress of 50 gives 50 * 255 / 100 = 127 with integer division; 100 gives full
            // strength.
            alpha = effectSeekBar.progress * 255 / 100
        }
        // The effect picture is stretched to the photo's full size, whatever its own size or
        // proportions.
        Canvas(result).drawBitmap(effect, null, Rect(0, 0, result.width, result.height), paint)
        mBitmapResult = result
        effectImg.setImageBitmap(result)
    }

    interface EffectClickListener {
        fun onClickSave(bitmap: Bitmap)
        fun onClose()
        fun onShowVip()
    }
}
