/*
 * Shows a full-screen grid of tool tiles and passes each tap on a tile to an `OnMoreToolsListener`
 * supplied from outside. `onCreate` sets up the window, inflates the layout, wires the touch
 * handlers and then sizes the icons, so the views must exist before the handlers are wired. Each
 * tile handler looks up the listener only when it is tapped, so the listener can be set at any
 * time after creation. A tap while it is null does nothing. The close button and the back key both
 * end the activity without telling the listener.
 */
package g3.module.home.activity

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import g3.module.home.R
import g3.module.home.appinterface.OnMoreToolsListener
import g3.module.home.utils.HomeUtils
import g3.module.libclickanim.clickutils.LibClickAnimUtils
import g3.module.libclickanim.clickutils.OnCustomClickListener

/**
 * Declared `open`, so other classes can extend this screen and reuse its layout and tap wiring.
 */
open class MoreToolsActivity : AppCompatActivity() {
    /**
     * This is the only link from this screen to the code that opens each tool. Nothing here
     * assigns it, so it must be set from outside. Its value is read inside each tap handler rather
     * than captured when the handlers are registered, so a later assignment or a reset to null
     * takes effect on the next tap.
     */
    var mOnMoreToolsListener: OnMoreToolsListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before any content is added, which is why this call
        // comes ahead of `setContentView`. The framework throws if the order is reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Passing `FLAG_FULLSCREEN` as both the value and the mask sets only that bit and leaves
        // the other window flags unchanged, which hides the status bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Both `onClick` and `initView` look up views by id, so they only work after this layout
        // has been inflated.
        setContentView(R.layout.layout_more_tools_activity)
        // The two setup calls touch separate things: touch handlers and icon sizes. They can run
        // in either order, but both must stay after `setContentView`.
        onClick()
        initView()
    }

    private fun initView() {
        // `widthPixels` is in raw pixels, so the margin is converted from dp to pixels before the
        // two are subtracted.
        val outMetrics = HomeUtils().displayMetrics
        val screenWidth = outMetrics.widthPixels
        // Four icons per row, with 100dp reserved for margins
        val sizeIcon = (screenWidth - HomeUtils().dpToPx(100f, this)) / 4f
        // `sizeIcon` is a float, and `toInt` truncates it. For example, a 1080 px wide screen
        // where 100 dp converts to 300 px gives (1080 - 300) / 4 = 195 px per side. Every icon
        // gets the same width and height, so the icons stay square.
        HomeUtils().resizeViewByPixel(
            findViewById<ImageView>(R.id.mgImageFilter),
            sizeIcon.toInt(),
            sizeIcon.toInt()
        )
        HomeUtils().resizeViewByPixel(
            findViewById<ImageView>(R.id.mgImageMagic),
            sizeIcon.toInt(),
            sizeIcon.toInt()
        )
        HomeUtils().resizeViewByPixel(
            findViewById<ImageView>(R.id.mgImageStory),
            sizeIcon.toInt(),
            sizeIcon.toInt()
        )
        HomeUtils().resizeViewByPixel(
            findViewById<ImageView>(R.id.mgImageChange),
            sizeIcon.toInt(),
            sizeIcon.toInt()
        )
        HomeUtils().resizeViewByPixel(
            findViewById<ImageView>(R.id.mgImagePip),
            sizeIcon.toInt(),
            sizeIcon.toInt()
        )
        HomeUtils().resizeViewByPixel(
            findViewById<ImageView>(R.id.mgImageSky),
            sizeIcon.toInt(),
            sizeIcon.toInt()
        )
        HomeUtils().resizeViewByPixel(
            findViewById<ImageView>(R.id.mgImageGlitch),
            sizeIcon.toInt(),
            sizeIcon.toInt()
        )
        HomeUtils().resizeViewByPixel(
            findViewById<ImageView>(R.id.mgImageSpiral),
            sizeIcon.toInt(),
            sizeIcon.toInt()
        )
        HomeUtils().resizeViewByPixel(
            findViewById<ImageView>(R.id.mgImageBrush),
            sizeIcon.toInt(),
            sizeIcon.toInt()
        )
        HomeUtils().resizeViewByPixel(
            findViewById<ImageView>(R.id.mgImageHairColor),
            sizeIcon.toInt(),
            sizeIcon.toInt()
        )
        HomeUtils().resizeViewByPixel(
            findViewById<ImageView>(R.id.mgImageSticker),
            sizeIcon.toInt(),
            sizeIcon.toInt()
        )
        HomeUtils().resizeViewByPixel(
            findViewById<ImageView>(R.id.mgImageFrame),
            sizeIcon.toInt(),
            sizeIcon.toInt()
        )
        HomeUtils().resizeViewByPixel(
            findViewById<ImageView>(R.id.mgImagePortrait),
            sizeIcon.toInt(),
            sizeIcon.toInt()
        )
        HomeUtils().resizeViewByPixel(
            findViewById<ImageView>(R.id.mgImageText),
            sizeIcon.toInt(),
            sizeIcon.toInt()
        )
        HomeUtils().resizeViewByPixel(
            findViewById<ImageView>(R.id.mgImageCollage),
            sizeIcon.toInt(),
            sizeIcon.toInt()
        )
        HomeUtils().resizeViewByPixel(
            findViewById<ImageView>(R.id.mgImageChangeFace),
            sizeIcon.toInt(),
            sizeIcon.toInt()
        )
        HomeUtils().resizeViewByPixel(
            findViewById<ImageView>(R.id.mgImageFunnyFace),
            sizeIcon.toInt(),
            sizeIcon.toInt()
        )
        HomeUtils().resizeViewByPixel(
            findViewById<ImageView>(R.id.mgImageRemoveObject),
            sizeIcon.toInt(),
            sizeIcon.toInt()
        )
        // All nineteen icon images are resized here. Each one matches a tappable tile in
        // `onClick`, where the tiles are the `LinearLayout` parents and not these `ImageView`s. A
        // new tool therefore needs both a resize call here and a handler there.
        HomeUtils().resizeViewByPixel(
            findViewById<ImageView>(R.id.mgImageHeadSize),
            sizeIcon.toInt(),
            sizeIcon.toInt()
        )
    }

    /**
     * Registers one handler per tile through `LibClickAnimUtils` instead of a plain click
     * listener. Every handler except the close button forwards to a different method of the
     * listener. Each id must be present in `layout_more_tools_activity` for its lookup to find a
     * view.
     */
    private fun onClick() {
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<LinearLayout>(R.id.mgLayoutFilter),
            object : OnCustomClickListener {
                // Neither the view nor the motion event is used. The handler only forwards the
                // tap.
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    // `mOnMoreToolsListener` is a mutable property, so Kotlin cannot smart-cast it
                    // after the null check. The check is what keeps the `!!` below from throwing
                    // when no listener has been set.
                    if (mOnMoreToolsListener != null) {
                        mOnMoreToolsListener!!.onClickFilter()
                    }
                }
            })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<LinearLayout>(R.id.mgLayoutMagic),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    if (mOnMoreToolsListener != null) {
                        mOnMoreToolsListener!!.onClickMagic()
                    }
                }
            })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<LinearLayout>(R.id.mgLayoutStory),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    if (mOnMoreToolsListener != null) {
                        mOnMoreToolsListener!!.onClickStory()
                    }
                }
            })
        // The tile named "Change" forwards to `onClickChangeBg`, so its layout id and the listener
        // method have different names.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<LinearLayout>(R.id.mgLayoutChange),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    if (mOnMoreToolsListener != null) {
                        mOnMoreToolsListener!!.onClickChangeBg()
                    }
                }
            })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<LinearLayout>(R.id.mgLayoutPip),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    if (mOnMoreToolsListener != null) {
                        mOnMoreToolsListener!!.onClickPip()
                    }
                }
            })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<LinearLayout>(R.id.mgLayoutSky),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    if (mOnMoreToolsListener != null) {
                        mOnMoreToolsListener!!.onClickSky()
                    }
                }
            })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<LinearLayout>(R.id.mgLayoutGlitch),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    if (mOnMoreToolsListener != null) {
                        mOnMoreToolsListener!!.onClickGlitch()
                    }
                }
            })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<LinearLayout>(R.id.mgLayoutSpiral),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    if (mOnMoreToolsListener != null) {
                        mOnMoreToolsListener!!.onClickSpiral()
                    }
                }
            })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<LinearLayout>(R.id.mgLayoutBrush),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    if (mOnMoreToolsListener != null) {
                        mOnMoreToolsListener!!.onClickBrush()
                    }
                }
            })
        // The layout id here is `mgLayoutHair`, while its icon in `initView` is `mgImageHairColor`
        // and the callback is `onClickHairColor`.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<LinearLayout>(R.id.mgLayoutHair),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    if (mOnMoreToolsListener != null) {
                        mOnMoreToolsListener!!.onClickHairColor()
                    }
                }
            })
        // This tile's layout id carries a `MoreTool` suffix (`mgLayoutFrameMoreTool`), unlike the
        // other tiles and unlike its icon id `mgImageFrame`.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<LinearLayout>(R.id.mgLayoutFrameMoreTool),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    if (mOnMoreToolsListener != null) {
                        mOnMoreToolsListener!!.onClickFrame()
                    }
                }
            })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<LinearLayout>(R.id.mgLayoutSticker),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    if (mOnMoreToolsListener != null) {
                        mOnMoreToolsListener!!.onClickSticker()
                    }
                }
            })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<LinearLayout>(R.id.mgLayoutCollage),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    if (mOnMoreToolsListener != null) {
                        mOnMoreToolsListener!!.onClickCollage()
                    }
                }
            })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<LinearLayout>(R.id.mgLayoutText),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    if (mOnMoreToolsListener != null) {
                        mOnMoreToolsListener!!.onClickText()
                    }
                }
            })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<LinearLayout>(R.id.mgLayoutPortrait),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    if (mOnMoreToolsListener != null) {
                        mOnMoreToolsListener!!.onClickPortrait()
                    }
                }
            })
        // From this tile on, the listener methods drop the `Click` prefix (`onChangeFace`,
        // `onFunnyFace`, `onHeadSize`, `onRemoveObject`). Match these names exactly when
        // implementing the interface.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<LinearLayout>(R.id.mgLayoutChangeFace),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    if (mOnMoreToolsListener != null) {
                        mOnMoreToolsListener!!.onChangeFace()
                    }
                }
            })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<LinearLayout>(R.id.mgLayoutFunnyFace),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    if (mOnMoreToolsListener != null) {
                        mOnMoreToolsListener!!.onFunnyFace()
                    }
                }
            })
        // `HeadSize` is registered before `RemoveObject` here, the reverse of their order in
        // `initView`. Registration order has no effect, because each handler is bound to its own
        // view.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<LinearLayout>(R.id.mgLayoutHeadSize),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    if (mOnMoreToolsListener != null) {
                        mOnMoreToolsListener!!.onHeadSize()
                    }
                }
            })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<LinearLayout>(R.id.mgLayoutRemoveObject),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    if (mOnMoreToolsListener != null) {
                        mOnMoreToolsListener!!.onRemoveObject()
                    }
                }
            })
        // The close control is a `RelativeLayout`, not a `LinearLayout` like the tiles, so the
        // lookup uses that type. It closes the screen directly and works even when no listener is
        // set.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<RelativeLayout>(R.id.mgLayoutX),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    finish()
                }
            })
    }

    /**
     * Back only finishes the activity and does not call `super`, so any back handling added
     * through the superclass is skipped. The listener is not notified, just as with the close
     * button.
     */
    override fun onBackPressed() {
        finish()
    }
}
