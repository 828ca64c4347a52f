/*
 * setBitmap registers the panel in the shared presenter, cuts the person out and, once that is
 * done, shows a tab. The Background and Colour tabs are fragments that reach back through
 * presenter.magicView into applyItem and applyColor. Blur acts on the slider's release, and Effect
 * and Emoji fill the item grid from a cached server list. Every result is built by compose, the
 * background at the photo's size with the cut-out on top, and then goes to one listener call per
 * kind.
 */
package g3.module.backgroundchanger.reskin

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.hawk.Hawk
import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.database.BGChangeDBConstant
import g3.module.backgroundchanger.enumcate.BGChangeTypeCate
import g3.module.backgroundchanger.reskin.callback.IBgChangeCallback
import g3.module.backgroundchanger.reskin.datacallback.IBgChangeDataCallback
import g3.module.backgroundchanger.reskin.dialog.ConstanceBGChangeV3
import g3.module.backgroundchanger.reskin.fragment.BgChangeChangeBgTabFragment
import g3.module.backgroundchanger.reskin.fragment.BgChangeColorTabFragment
import g3.module.backgroundchanger.reskin.utils.BgChangeUtils
import g3.module.backgroundchanger.ui.adapter.DetailListBackgroundAdapter
import g3.module.backgroundchanger.ui.dialog.utils.BgBackgroundUtils
import g3.module.dialogmagic.FindImage
import g3.module.list.data.entities.BgImageHorizontal
import g3.module.list.data.remote.repository.HorizontalFactory
import io.reactivex.disposables.CompositeDisposable
import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK

/**
 * The background changer panel. setBitmap cuts the person out of the photo; each tab then puts a
 * new background behind them (a picture, a colour, the photo blurred, an effect or an emoji) and
 * hands the result to the host. Save hands over the person alone, with no background.
 */
class BGChangeMagicView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var listener: IBgChangeCallback? = null
    /**
     * Read only when the cut-out callback runs, so it can still be changed until then.
     */
    private var cateWillShowIndex = BGChangeTypeCate.TYPE_BACKGROUND.ordinal
    /**
     * Set first in setBitmap; compose needs it, so no apply may come before setBitmap.
     */
    private var bitmapOrigin: Bitmap? = null
    /**
     * Null until the cut-out returns; until then compose draws the background alone and Save
     * passes null.
     */
    private var bitmapPeople: Bitmap? = null
    /**
     * Says which list the grid shows, Effect or Emoji. Grid taps apply with it, and a list that
     * arrives for the other type is dropped.
     */
    private var itemType = BGChangeTypeCate.TYPE_EFFECT
    /**
     * Both tab fragments live as long as the panel, so showTab adds each one to the fragment
     * manager at most once.
     */
    private val changeTab = BgChangeChangeBgTabFragment.newInstance("")
    private val colorTab = BgChangeColorTabFragment.newInstance("")
    private val compositeDisposable = CompositeDisposable()
    /**
     * Index i is the tab of ordinal i, so the ids below follow the enum's order.
     */
    private val tabs: List<TextView>
    /**
     * Set in init; the like callback uses it to redraw the tapped row.
     */
    private lateinit var itemAdapter: DetailListBackgroundAdapter

    init {
        LayoutInflater.from(context).inflate(R.layout.view_bgchange_magic, this, true)
        tabs = listOf(R.id.bgChangeTabBackground, R.id.bgChangeTabColor, R.id.bgChangeTabBlur,
            R.id.bgChangeTabEffect, R.id.bgChangeTabEmoji).map { findViewById<TextView>(it) }
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { showTab(i) } }
        findViewById<View>(R.id.bgChangeClose).setOnClickListener { listener?.onClose() }
        findViewById<View>(R.id.bgChangeSave).setOnClickListener { listener?.onSaveBackground(bitmapPeople) }
        findViewById<SeekBar>(R.id.bgChangeSeekBlur).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            // The blur is made once, when the finger lifts, not on every step of the drag. The
            // whole original is blurred and the sharp person goes on top.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val origin = bitmapOrigin ?: return
                listener?.onApplyBlur(compose { it.drawBitmap(BgChangeUtils.blur(origin, seekBar.progress), 0f, 0f, null) })
            }
        })
        // The context must be a FragmentActivity. The first callback applies a tapped item with
        // the current itemType, and the second toggles its like.
        itemAdapter = DetailListBackgroundAdapter(context as FragmentActivity, ArrayList(), { _, item -> applyItem(itemType, item) }, { position, item ->
            item.isLiked = !item.isLiked
            val viewModel = BackgroundChangerPresenterV2.getInstance(context).viewModel
            if (item.isLiked) BgBackgroundUtils.insertItemToDb(item, viewModel) else BgBackgroundUtils.deleteItemInDb(item, viewModel)
            itemAdapter.notifyItemChanged(position)
        })
        findViewById<RecyclerView>(R.id.bgChangeRvItems).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = itemAdapter
        }
    }

    fun setBGChangeListener(listener: IBgChangeCallback) {
        this.listener = listener
    }

    /** The tab (a BGChangeTypeCate ordinal) shown once the person is cut out. */
    fun setCateWillShowIndex(index: Int) {
        cateWillShowIndex = index
    }

    /** Cuts the person out of [bitmap], then shows the chosen tab; with no person it says so and closes. */
    fun setBitmap(bitmap: Bitmap) {
        bitmapOrigin = bitmap
        val presenter = BackgroundChangerPresenterV2.getInstance(context)
        // Tab fragments and goto items reach the panel through this; a second panel replaces the
        // first.
        presenter.magicView = this
        showLoading(true)
        CutBodySDK(context) { people ->
            showLoading(false)
            bitmapPeople = people
            // Shared before any tab shows, so the tabs' previews find both bitmaps.
            presenter.setBitmaps(bitmap, people)
            val hasPeople = FindImage().isBitmapTransparent(people)
            presenter.setHasPeople(hasPeople)
            // A tab appears only after the cut-out; the dialog's callback closes the panel.
            if (hasPeople) showTab(cateWillShowIndex) else BgChangeUtils.showDialogPeople(context) { listener?.onClose() }
        }.onCreate(bitmap)
    }

    /** Shows the tab of [type] and, for the Change tab, the category titled [nameCate]. */
    fun setSelectCate(nameCate: String, type: Int) {
        // Only the Change tab has named categories; any other type is ignored.
        if (type == BGChangeTypeCate.TYPE_BACKGROUND.ordinal) {
            showTab(type)
            changeTab.setSelectCate(nameCate)
        }
    }

    fun showTab(index: Int) {
        // index must be in 0..4, since values()[index] throws for anything else.
        val type = BGChangeTypeCate.values()[index]
        tabs.forEachIndexed { i, tab ->
            tab.setTextColor(ContextCompat.getColor(context, if (i == index) R.color.c_tabbar_select else R.color.c_tabbar_normal))
        }
        // Index 0..1 shows the fragment area, 2 the slider and 3..4 the grid, so for Blur (2) only
        // the slider stays visible.
        findViewById<View>(R.id.bgChangeFragment).visibility = if (index <= BGChangeTypeCate.TYPE_COLOR.ordinal) VISIBLE else GONE
        findViewById<View>(R.id.bgChangeSeekBlur).visibility = if (type == BGChangeTypeCate.TYPE_BLUR) VISIBLE else GONE
        findViewById<View>(R.id.bgChangeRvItems).visibility = if (index >= BGChangeTypeCate.TYPE_EFFECT.ordinal) VISIBLE else GONE
        when (type) {
            BGChangeTypeCate.TYPE_BACKGROUND, BGChangeTypeCate.TYPE_COLOR -> {
                // Each tab is added once, then shown or hidden: on a tab removed and added back, the
                // pager would restore and change its pages inside the running transaction, which throws.
                val tab = if (type == BGChangeTypeCate.TYPE_COLOR) colorTab else changeTab
                // The tab not chosen is hidden rather than removed, so its state is still there
                // when it comes back.
                val other = if (type == BGChangeTypeCate.TYPE_COLOR) changeTab else colorTab
                (context as FragmentActivity).supportFragmentManager.beginTransaction().apply {
                    if (!tab.isAdded) add(R.id.bgChangeFragment, tab)
                    if (other.isAdded) hide(other)
                }.show(tab).commit()
            }
            BGChangeTypeCate.TYPE_EFFECT, BGChangeTypeCate.TYPE_EMOJI -> loadItems(type)
            BGChangeTypeCate.TYPE_BLUR -> {}
        }
    }

    /** The effect or emoji list, every folder in one grid. */
    private fun loadItems(type: BGChangeTypeCate) {
        // Set before loading, so a list that arrives after the user moved to the other type fails
        // the check in the callback.
        itemType = type
        val name = if (type == BGChangeTypeCate.TYPE_EFFECT) "effect" else "emoji"
        // Hands the adapter the cut-out person before any rows bind.
        itemAdapter.bitmapObject = bitmapPeople
        // Clears the grid at once, so the other type's items do not linger while the list loads.
        itemAdapter.updateData(ArrayList(), type.ordinal)
        // Effect and emoji use separate cache keys and time constants, so one never serves the
        // other's list.
        HorizontalFactory(BgChangeUtils.urlApi, BgChangeUtils.parameterApi(name), "BGCHANGE_cacheApiFolderList_$name",
            if (type == BGChangeTypeCate.TYPE_EFFECT) BGChangeDBConstant.BG_CHANGE_DB_CONSTANT_TIME_EFFECT
            else BGChangeDBConstant.BG_CHANGE_DB_CONSTANT_TIME_EMOJI, context, compositeDisposable) { list ->
            if (type == itemType) itemAdapter.updateData(list.flatMap { it.listImage }.onEach {
                // Each item's liked flag is set from the stored favourites before it is shown.
                BackgroundChangerPresenterV2.getInstance(context).checkItemIsLiked(type.ordinal, it)
            }, type.ordinal)
        }.checkCache()
    }

    /** A picked picture: locked ones ask the host for the unlock dialog, the others become the background. */
    fun applyItem(type: BGChangeTypeCate, item: BgImageHorizontal) {
        if (BgBackgroundUtils.isLock(item)) {
            // The item's category is kept under cateWillShowAds, the key that
            // BGChangeUpdateItemCateEvent refers to.
            Hawk.put(BGChangeDBConstant.cateWillShowAds, BgBackgroundUtils.cateOf(item))
            listener?.showDialogLock()
            return
        }
        showLoading(true)
        ConstanceBGChangeV3.loadBitmap(context, item.uri) { bg ->
            showLoading(false)
            val result = compose { canvas ->
                // Scaled to cover the photo, the middle kept.
                val s = maxOf(canvas.width.toFloat() / bg.width, canvas.height.toFloat() / bg.height)
                val w = (canvas.width / s).toInt()
                val h = (canvas.height / s).toInt()
                val src = Rect((bg.width - w) / 2, (bg.height - h) / 2, (bg.width + w) / 2, (bg.height + h) / 2)
                canvas.drawBitmap(bg, src, Rect(0, 0, canvas.width, canvas.height), Paint(Paint.FILTER_BITMAP_FLAG))
            }
            // Effect and Emoji have their own listener calls; Background and any other type go to
            // onApplyBGChange.
            when (type) {
                BGChangeTypeCate.TYPE_EFFECT -> listener?.onApplyEffect(result)
                BGChangeTypeCate.TYPE_EMOJI -> listener?.onApplyEmoji(result)
                else -> listener?.onApplyBGChange(result)
            }
        }
    }

    /** One colour gives a single-colour background; more give a gradient across the photo. */
    fun applyColor(colors: List<Int>) {
        // colors must not be empty, since a single colour is read from colors[0]; the swatches
        // always send at least one.
        val paint = Paint()
        val result = compose { canvas ->
            if (colors.size > 1) paint.shader = LinearGradient(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(),
                colors.toIntArray(), null, Shader.TileMode.CLAMP)
            else paint.color = colors[0]
            // drawPaint fills the whole canvas. With the shader this is a diagonal gradient from
            // the top-left corner to the bottom-right one, with stops evenly spaced because
            // positions are null.
            canvas.drawPaint(paint)
        }
        if (colors.size > 1) listener?.onApplyGradientColor(result) else listener?.onApplySingleColor(result)
    }

    /** The photo's size: the background drawn by [drawBackground], the person on top. */
    private fun compose(drawBackground: (Canvas) -> Unit): Bitmap {
        val origin = bitmapOrigin!!
        // The result has the photo's size, and the person is drawn unscaled at 0,0, so it lines up
        // only while the cut-out has the photo's size.
        val result = Bitmap.createBitmap(origin.width, origin.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        drawBackground(canvas)
        // Drawn last, so the person sits over any background.
        bitmapPeople?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        return result
    }

    private fun showLoading(show: Boolean) {
        findViewById<View>(R.id.bgChangeLoading).visibility = if (show) VISIBLE else GONE
    }

    companion object {
        /**
         * Static, so it is kept across panels; setDataCallback(null) clears it.
         */
        private var dataCallback: IBgChangeDataCallback? = null

        @JvmStatic
        fun setDataCallback(callback: IBgChangeDataCallback?) {
            dataCallback = callback
        }

        @JvmStatic
        fun getDataCallback() = dataCallback
    }
}
