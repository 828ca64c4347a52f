/*
 * Builds the home screen list for a RecyclerView. Each MagicHomeDataModel's type string picks one
 * of five row holders: an auto-scrolling slide-top pager, an ad slot, a VIP image, a horizontal
 * function list, or a banner. The host supplies pixel sizes and click callbacks through the
 * constructor, then fills the ad views, slide-top items and per-function banner bitmaps through
 * setters. None of those data setters notifies the adapter, so new data appears at the next bind.
 * Banner rows run java.util.Timer tasks that post fade and width animations onto the row's views,
 * and those timers are cancelled on every banner bind, on recycle, and for every visible row
 * through stopAllTimer.
 */
package g3.photoeditor.photomaker.module.homescreen.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.github.florent37.viewanimator.ViewAnimator

import g3.module.libclickanim.clickutils.LibClickAnimUtils
import g3.module.libclickanim.clickutils.OnCustomClickListener
import g3.photoeditor.photomaker.module.homescreen.R
import g3.photoeditor.photomaker.module.homescreen.apputils.MagicHomeAppUtils
import g3.photoeditor.photomaker.module.homescreen.entities.MagicHomeDataBanner
import g3.photoeditor.photomaker.module.homescreen.entities.MagicHomeDataListFunction
import g3.photoeditor.photomaker.module.homescreen.entities.MagicHomeDataModel
import g3.photoeditor.photomaker.module.homescreen.entities.MagicHomeDataSlideTop
import g3.photoeditor.photomaker.module.homescreen.ui.autoviewpager.MagicAutoScrollViewPager

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.extensions.LayoutContainer

/**
 * Each width/height pair is a pixel size that one row type applies to its root or image.
 * mWidthItemBanner is also the full width that the width-growing overlays expand to. The click
 * callbacks are vars, and the holders' listeners read them through the enclosing instance when a
 * click happens, so replacing a callback after binding still takes effect. listDataHome is read by
 * index in getItemViewType and onBindViewHolder, so its size must match what getItemCount last
 * reported.
 */
class MagicHomeRvAdapter(
    private val listDataHome: ArrayList<MagicHomeDataModel>,
    private val mWidthItemSlideTop: Int,
    private val mHeightItemSlideTop: Int,
    private val mWidthItemVip: Int,
    private val mHeightItemVip: Int,
    private val mWidthItemList: Int,
    private val mHeightItemList: Int,
    private val mWidthItemListCollage: Int,
    private val mHeightItemListCollage: Int,
    val mWidthItemBanner: Int,
    private val mHeightItemBanner: Int,
    var onClickSlideTop: (data: MagicHomeDataModel, pos: Int) -> Unit,
    var onClickSetting: () -> Unit,
    var onClickVip: () -> Unit,
    var onClickBanner: (data: MagicHomeDataModel) -> Unit,
    var onClickItemList: (data: MagicHomeDataModel, pos: Int) -> Unit,
    var onClickViewAll: (homeDataModel: MagicHomeDataModel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are the view types returned by getItemViewType and matched in onCreateViewHolder. Any
     * view type other than the first four builds a BannerHolder, so ITEM_BANNER also covers every
     * type string that getItemViewType does not name.
     */
    companion object {
        const val ITEM_SLIDE_TOP = 0
        const val ITEM_ADS = 1
        const val ITEM_VIP = 2
        const val ITEM_LIST = 3
        const val ITEM_BANNER = 4
    }

    /**
     * These are ad container views created outside the adapter and handed in through setLayoutAds.
     * The same instance moves into whichever ad row binds it, and a View can have only one parent,
     * so each one appears in at most one row at a time.
     */
    var mLayoutAds180: LinearLayout? = null
    var mLayoutAds50: LinearLayout? = null
    var mLayoutAds90: LinearLayout? = null
    var mLayoutAdsSmall: LinearLayout? = null
    var mLayoutAdsLarger: LinearLayout? = null
    /**
     * VipHolder reads this at bind time. setLayoutAds changes it without notifying, so a VIP row
     * already on screen keeps its old visibility until it is bound again.
     */
    var isVip: Boolean = false
    /**
     * While true, banner rows bound later only cancel their timers and start none. Set it through
     * stopAllTimer(Boolean), which also rebinds every row so the flag reaches rows already on
     * screen.
     */
    var stopAllTimer = false
    /**
     * This holds the items the slide-top pager adapter is built from. setListSlideTop replaces the
     * contents and keeps this same list object.
     */
    var mListSlideTop: ArrayList<MagicHomeDataSlideTop> = arrayListOf()


    /**
     * These pixel insets are filled in onCreateViewHolder from dp values through
     * MagicHomeAppUtils.dpToPx. The Portrait1 and BgBlur1 overlays subtract their left and right
     * pair from mWidthItemBanner to get their full animated width. The insets stay 0 until the
     * first holder is created.
     */
    var mWidthLeftPortrait1: Int = 0
    var mWidthRightPortrait1: Int = 0
    var mWidthLeftBgBlur1: Int = 0
    var mWidthRightBgBlur1: Int = 0
    var mWidthLeftPip2: Int = 0
    var mWidthRightPip2: Int = 0
    /**
     * Computed in onCreateViewHolder as mWidthItemBanner times 0.07. For example, a 1000 px banner
     * gives 70F.
     */
    var mWidthTranslateXCollageCreate1: Float = 0F

    /**
     * There is one banner data object per funtion string that containerBanner handles. Each starts
     * as an empty MagicHomeDataBanner and its setter replaces it as a whole. containerBanner reads
     * listBitmap when a row binds, and the Hair1, Slim1, Filter1 folder 2 and FramePhoto1 timer
     * tasks read the field again on every tick.
     */
    var mHomeDataBannerMagic1: MagicHomeDataBanner = MagicHomeDataBanner()

    var mHomeDataBannerCollageCreate1: MagicHomeDataBanner = MagicHomeDataBanner()

    var mHomeDataBannerChangeSky1: MagicHomeDataBanner = MagicHomeDataBanner()

    var mHomeDataBannerBackgroundChanger2: MagicHomeDataBanner = MagicHomeDataBanner()

    var mHomeDataBannerHair1: MagicHomeDataBanner = MagicHomeDataBanner()

    var mHomeDataBannerPip2: MagicHomeDataBanner = MagicHomeDataBanner()

    var mHomeDataBannerBackgroundEffect1: MagicHomeDataBanner = MagicHomeDataBanner()

    var mHomeDataBannerSpiral1: MagicHomeDataBanner = MagicHomeDataBanner()

    var mHomeDataBannerStory2: MagicHomeDataBanner = MagicHomeDataBanner()

    var mHomeDataBannerPortrait1: MagicHomeDataBanner = MagicHomeDataBanner()

    var mHomeDataBannerSticker1: MagicHomeDataBanner = MagicHomeDataBanner()

    var mHomeDataBannerFilter1: MagicHomeDataBanner = MagicHomeDataBanner()

    var mHomeDataBannerFramePhoto1: MagicHomeDataBanner = MagicHomeDataBanner()

    var mHomeDataBannerBgBlur1: MagicHomeDataBanner = MagicHomeDataBanner()

    var mHomeDataBannerCollageClassic1: MagicHomeDataBanner = MagicHomeDataBanner()

    var mHomeDataBannerEmoji1: MagicHomeDataBanner = MagicHomeDataBanner()

    var mHomeDataBannerGlitch1: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerText1: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerBrush1: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerChangeFace1: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerSlim1: MagicHomeDataBanner = MagicHomeDataBanner()


    /**
     * The shared insets are recomputed each time a holder is created. The inputs are constant dp
     * values and the parent's context, so repeated runs store the same results. Each toInt()
     * truncates the converted value.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mWidthLeftPortrait1 = MagicHomeAppUtils.dpToPx(10f, parent.context).toInt()
        mWidthRightPortrait1 = MagicHomeAppUtils.dpToPx(10f, parent.context).toInt()

        // The left BgBlur1 inset is converted from 0 dp. Only the 40 dp right inset then narrows
        // that overlay's full width.
        mWidthLeftBgBlur1 = MagicHomeAppUtils.dpToPx(0f, parent.context).toInt()
        mWidthRightBgBlur1 = MagicHomeAppUtils.dpToPx(40f, parent.context).toInt()

        mWidthLeftPip2 = MagicHomeAppUtils.dpToPx(10f, parent.context).toInt()
        mWidthRightPip2 = MagicHomeAppUtils.dpToPx(10f, parent.context).toInt()

        // Example: with mWidthItemBanner at 1000 px this stores 70F. The value depends only on the
        // constructor argument, not on the parent.
        mWidthTranslateXCollageCreate1 =  mWidthItemBanner * 0.070F
        // Each layout is inflated with the parent but with attachToRoot false. The root's layout
        // params then come from the RecyclerView, and RecyclerView attaches the row itself, as it
        // requires.
        return when (viewType) {
            ITEM_SLIDE_TOP -> {
                SlideTopHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.home_layout_item_slide_top, parent, false)
                )
            }
            ITEM_ADS -> {
                AdsHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.home_layout_item_ads, parent, false)
                )
            }
            ITEM_VIP -> {
                VipHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.home_layout_item_vip, parent, false)
                )
            }
            ITEM_LIST -> {
                ListHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.home_layout_item_list, parent, false)
                )
            }
            else -> {
                // This branch is reached for ITEM_BANNER and for any other view type value.
                // getItemViewType sends every unrecognised model type here, so such rows always
                // get the banner layout.
                BannerHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.home_layout_item_banner, parent, false)
                )
            }
        }
    }

    /**
     * Stores the flag, then calls notifyDataSetChanged so every bound row is rebound. Banner rows
     * then cancel their timers if the flag is true, or restart the ones their function needs if it
     * is false. Slide-top rows rebind as well, which builds a new pager adapter, and ad rows
     * rebind, which re-places the shared ad views.
     */
    fun stopAllTimer(stopAllTimer: Boolean) {
        this.stopAllTimer = stopAllTimer
        notifyDataSetChanged()
    }

    /**
     * Stores the five ad views and the VIP flag. Nothing is notified here, so ad and VIP rows
     * already on screen keep their old content until they are bound again. Passing null for a view
     * leaves every ad row of that size empty at its next bind.
     */
    fun setLayoutAds(
        ads50: LinearLayout?,
        ads90: LinearLayout?,
        ads180: LinearLayout?,
        adsSmall: LinearLayout?,
        adsLarger: LinearLayout?,
        isVip: Boolean
    ) {
        this.mLayoutAds50 = ads50
        this.mLayoutAds90 = ads90
        this.mLayoutAds180 = ads180
        this.mLayoutAdsSmall = adsSmall
        this.mLayoutAdsLarger = adsLarger
        this.isVip = isVip
    }

    override fun getItemCount(): Int {
        return listDataHome.size
    }

    /**
     * Maps the model's type string to a view type. The strings are compared exactly, and any other
     * value falls through to ITEM_BANNER. Example: "LIST" gives 3, while "BANNER" or an unlisted
     * string gives 4.
     */
    override fun getItemViewType(position: Int): Int {
        when (listDataHome[position].type) {
            "SLIDE_TOP" -> return ITEM_SLIDE_TOP
            "ADS" -> return ITEM_ADS
            "VIP" -> return ITEM_VIP
            "LIST" -> return ITEM_LIST
        }
        return ITEM_BANNER
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Dispatches on the holder's class rather than on position. Each holder class is created for
     * exactly one view type in onCreateViewHolder, so the two always agree. VipHolder takes no
     * model, because its content depends only on isVip and the VIP sizes.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SlideTopHolder -> {
                holder.containerSlideTop(listDataHome[position])
            }
            is AdsHolder -> {
                holder.containerAds(listDataHome[position])
            }
            is VipHolder -> {
                holder.containerVip()
            }
            is ListHolder -> {
                holder.containerList(listDataHome[position])
            }
            is BannerHolder -> {
                holder.containerBanner(listDataHome[position])
            }

        }
    }

    /**
     * Only BannerHolder owns timers and animators, so the other holder types need no cleanup when
     * they return to the pool.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // A row put in the pool stops its banner timers; the next bind starts the ones it needs.
        if (holder is BannerHolder) holder.cancelAllTimer()
    }

    /**
     * Clears the list and refills it, keeping the same list object. Nothing is notified, so the
     * slide-top row shows the new items when it is next bound, which builds a fresh pager adapter
     * from this list.
     */
    fun setListSlideTop(list: ArrayList<MagicHomeDataSlideTop>) {
        mListSlideTop.clear()
        mListSlideTop.addAll(list)
    }


    /**
     * Replaces the MAGIC_1 banner data. As with every setter below, nothing is notified, so a row
     * already showing this function keeps its images until it is bound again.
     */
    fun setListBannerMagic1(data: MagicHomeDataBanner) {
        mHomeDataBannerMagic1 = data
    }

    fun setListBannerCollageCreate1(data: MagicHomeDataBanner) {
        mHomeDataBannerCollageCreate1 = data
    }

    fun setListBannerChangeSky1(data: MagicHomeDataBanner) {
        mHomeDataBannerChangeSky1 = data
    }

    fun setListBannerBackgroundChanger2(data: MagicHomeDataBanner) {
        mHomeDataBannerBackgroundChanger2 = data
    }

    /**
     * The Hair1 timer task re-reads this field on every tick. A row already running Hair1
     * therefore starts cycling through the new bitmaps at its next tick, without a rebind.
     */
    fun setListBannerHair1(data: MagicHomeDataBanner) {
        mHomeDataBannerHair1 = data
    }

    fun setListBannerPip2(data: MagicHomeDataBanner) {
        mHomeDataBannerPip2 = data
    }

    fun setListBannerBackgroundEffect1(data: MagicHomeDataBanner) {
        mHomeDataBannerBackgroundEffect1 = data
    }

    fun setListBannerSpiral1(data: MagicHomeDataBanner) {
        mHomeDataBannerSpiral1 = data
    }

    fun setListBannerStory2(data: MagicHomeDataBanner) {
        mHomeDataBannerStory2 = data
    }

    fun setListBannerPortrait1(data: MagicHomeDataBanner) {
        mHomeDataBannerPortrait1 = data
    }
    fun setListBannerSticker1(data: MagicHomeDataBanner) {
        mHomeDataBannerSticker1 = data
    }
    fun setListBannerFilter1(data: MagicHomeDataBanner) {
        mHomeDataBannerFilter1 = data
    }
    fun setListBannerFramePhoto1(data: MagicHomeDataBanner) {
        mHomeDataBannerFramePhoto1 = data
    }
    fun setListBannerBgBlur1(data: MagicHomeDataBanner) {
        mHomeDataBannerBgBlur1 = data
    }
    fun setListBannerCollageClassic1(data: MagicHomeDataBanner) {
        mHomeDataBannerCollageClassic1 = data
    }
    fun setListBannerEmoji1(data: MagicHomeDataBanner) {
        mHomeDataBannerEmoji1 = data
    }
    fun setListBannerGlitch1(data: MagicHomeDataBanner) {
        mHomeDataBannerGlitch1 = data
    }
    fun setListBannerText1(data: MagicHomeDataBanner) {
        mHomeDataBannerText1 = data
    }
    fun setListBannerBrush1(data: MagicHomeDataBanner) {
        mHomeDataBannerBrush1 = data
    }
    fun setListBannerChangeFace1(data: MagicHomeDataBanner) {
        mHomeDataBannerChangeFace1 = data
    }
    /**
     * The Slim1 timer task re-reads this field on every tick, so a running Slim1 row picks up the
     * new bitmap list at its next tick.
     */
    fun setListBannerSlim1(data: MagicHomeDataBanner) {
        mHomeDataBannerSlim1 = data
    }

    /**
     * This row holds a settings button, an auto-scrolling pager over mListSlideTop, and five
     * indicator dots whose widths mark the current page. Every bind replaces the pager adapter and
     * the page listener.
     */
    inner class SlideTopHolder(itemViewSlideTop: View) :
        RecyclerView.ViewHolder(itemViewSlideTop),
        LayoutContainer {
        override val containerView: View
            get() = itemView

        /**
         * Binds the slide-top row in this order: settings click, root size, a new pager adapter,
         * the dot reset, the page listener, then the auto-scroll settings. The dots are reset to
         * page 0 before the listener is attached, so the indicator starts on the first dot
         * whatever page the recycled row showed before.
         */
        fun containerSlideTop(homeDataModel: MagicHomeDataModel) {
            // The settings image gets a listener whose onCustomClick calls the adapter's
            // onClickSetting. The listener is re-registered on each bind.
            val settingLayout: ImageView = containerView.findViewById(R.id.homeItemSlideTopImgSetting)
            LibClickAnimUtils.setOnCustomTouchViewAlphaNotOther(
                settingLayout,
                object : OnCustomClickListener {
                    override fun onCustomClick(v: View?, event: MotionEvent?) {
                        onClickSetting()
                    }
                }
            )

            val layoutSlideTop: RelativeLayout = containerView.findViewById(
                R.id.homeItemSlideTopLayoutRoot)

            // Sizes the root to the slide-top pixel size given to the adapter. The same size is
            // passed to the pager adapter below.
            MagicHomeAppUtils.resizeViewByPixel(
                layoutSlideTop,
                mWidthItemSlideTop,
                mHeightItemSlideTop
            )


            val viewPager: MagicAutoScrollViewPager = containerView.findViewById(
                R.id.homeItemSlideTopViewPager)
            // A new pager adapter is set on every bind, built over mListSlideTop and the slide-top
            // size. Its click lambda captures this bind's homeDataModel and passes the page
            // position to onClickSlideTop.
            viewPager.setAdapter(
                MagicHomeViewPagerBannerAdapter(
                    itemView.context,
                    mListSlideTop,
                    mWidthItemSlideTop,
                    mHeightItemSlideTop,
                    { position -> onClickSlideTop(homeDataModel, position) }
                )
            )
            // Marks dot 1 as current. The page listener added below moves the mark from then on.
            setWidthDot(0)
            // The listener of an earlier bind goes, so one listener moves the dots.
            containerView.findViewById<MagicAutoScrollViewPager>(R.id.homeItemSlideTopViewPager)
                .clearOnPageChangeListeners()
            containerView.findViewById<MagicAutoScrollViewPager>(R.id.homeItemSlideTopViewPager)
                .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    // Page positions 0 to 4 each widen one dot. Any higher position matches no
                    // branch in setWidthDot, so every dot stays at the narrow width.
                    override fun onPageSelected(position: Int) {
                        setWidthDot(position)
                    }
                })

            //auto scroll
            containerView.findViewById<MagicAutoScrollViewPager>(R.id.homeItemSlideTopViewPager)
                .setInterval(3000)
            // The pager is configured only through these arguments: interval 3000, direction
            // RIGHT, cycling and border animation on, and border mode TO_PARENT. startAutoScroll
            // is called last, on every bind.
            containerView.findViewById<MagicAutoScrollViewPager>(R.id.homeItemSlideTopViewPager)
                .setDirection(MagicAutoScrollViewPager.Direction.RIGHT)
            containerView.findViewById<MagicAutoScrollViewPager>(R.id.homeItemSlideTopViewPager)
                .setCycle(true)
            containerView.findViewById<MagicAutoScrollViewPager>(R.id.homeItemSlideTopViewPager)
                .setBorderAnimation(true)
            containerView.findViewById<MagicAutoScrollViewPager>(R.id.homeItemSlideTopViewPager)
                .setSlideBorderMode(MagicAutoScrollViewPager.SlideBorderMode.TO_PARENT)
            containerView.findViewById<MagicAutoScrollViewPager>(R.id.homeItemSlideTopViewPager)
                .startAutoScroll()
        }

        /**
         * Every dot is first reset to widthMini, then at most one is set to widthPlus. This keeps
         * exactly one wide dot for positions 0 to 4 and none otherwise. Example: position 2 leaves
         * dots 1, 2, 4 and 5 at the 5 dp width and makes dot 3 the 20 dp width. Both widths are
         * converted through dpToPx and truncated with toInt().
         */
        fun setWidthDot(position: Int) {
            val widthMini = MagicHomeAppUtils.dpToPx(5f, itemView.context).toInt()
            val widthPlus = MagicHomeAppUtils.dpToPx(20f, itemView.context).toInt()
            MagicHomeAppUtils.resizeViewWidthByPixel(
                containerView.findViewById(R.id.homeItemSlideTopDot1),
                widthMini
            )
            MagicHomeAppUtils.resizeViewWidthByPixel(
                containerView.findViewById(R.id.homeItemSlideTopDot2),
                widthMini
            )
            MagicHomeAppUtils.resizeViewWidthByPixel(
                containerView.findViewById(R.id.homeItemSlideTopDot3),
                widthMini
            )
            MagicHomeAppUtils.resizeViewWidthByPixel(
                containerView.findViewById(R.id.homeItemSlideTopDot4),
                widthMini
            )
            MagicHomeAppUtils.resizeViewWidthByPixel(
                containerView.findViewById(R.id.homeItemSlideTopDot5),
                widthMini
            )

            // Position 0 maps to homeItemSlideTopDot1, position 4 to homeItemSlideTopDot5. There
            // is no branch for 5 or more, or for negative positions.
            when (position) {
                0 -> {
                    MagicHomeAppUtils.resizeViewWidthByPixel(
                        containerView.findViewById(R.id.homeItemSlideTopDot1),
                        widthPlus
                    )
                }
                1 -> {
                    MagicHomeAppUtils.resizeViewWidthByPixel(
                        containerView.findViewById(R.id.homeItemSlideTopDot2),
                        widthPlus
                    )
                }
                2 -> {
                    MagicHomeAppUtils.resizeViewWidthByPixel(
                        containerView.findViewById(R.id.homeItemSlideTopDot3),
                        widthPlus
                    )
                }
                3 -> {
                    MagicHomeAppUtils.resizeViewWidthByPixel(
                        containerView.findViewById(R.id.homeItemSlideTopDot4),
                        widthPlus
                    )
                }
                4 -> {
                    MagicHomeAppUtils.resizeViewWidthByPixel(
                        containerView.findViewById(R.id.homeItemSlideTopDot5),
                        widthPlus
                    )
                }
            }
        }
    }

    /**
     * This row places one of the shared ad views into its root, chosen by the model's
     * property.size string.
     */
    inner class AdsHolder(itemViewAds: View) : RecyclerView.ViewHolder(itemViewAds), LayoutContainer {
        override val containerView: View
            get() = itemView

        /**
         * Empties the root, then adds the ad view named by property.size. A size string that
         * matches none of the five cases, or a slot whose view is null, leaves the row empty.
         */
        fun containerAds(homeDataModel: MagicHomeDataModel) {
            // Removing the views left from an earlier bind keeps the root from holding two ad
            // views. It also releases a shared ad view so another row can take it.
            if (containerView.findViewById<LinearLayout>(R.id.homeItemAdsLayoutRoot).childCount > 0) {
                containerView.findViewById<LinearLayout>(R.id.homeItemAdsLayoutRoot).removeAllViews()
            }
            when (homeDataModel.property.size) {
                "SIZE_SMALL" -> {
                    // The shared view is detached from its current parent first, because addView
                    // throws IllegalStateException for a child that already has a parent. If that
                    // parent is another ad row, that row is left empty until it binds again. The
                    // other four size cases below follow the same steps.
                    if (mLayoutAdsSmall != null) {
                        if (mLayoutAdsSmall?.parent != null) {
                            (mLayoutAdsSmall?.parent as ViewGroup).removeView(mLayoutAdsSmall)
                        }
                        containerView.findViewById<LinearLayout>(R.id.homeItemAdsLayoutRoot)
                            .addView(mLayoutAdsSmall)
                    }
                }
                "SIZE_LARGER" -> {
                    if (mLayoutAdsLarger != null) {
                        if (mLayoutAdsLarger?.parent != null) {
                            (mLayoutAdsLarger?.parent as ViewGroup).removeView(mLayoutAdsLarger)
                        }
                        containerView.findViewById<LinearLayout>(R.id.homeItemAdsLayoutRoot)
                            .addView(mLayoutAdsLarger)
                    }
                }
                "SIZE_180" -> {
                    if (mLayoutAds180 != null) {
                        if (mLayoutAds180?.parent != null) {
                            (mLayoutAds180?.parent as ViewGroup).removeView(mLayoutAds180)
                        }
                        containerView.findViewById<LinearLayout>(R.id.homeItemAdsLayoutRoot)
                            .addView(mLayoutAds180)
                    }
                }
                "SIZE_90" -> {
                    if (mLayoutAds90 != null) {
                        if (mLayoutAds90?.parent != null) {
                            (mLayoutAds90?.parent as ViewGroup).removeView(mLayoutAds90)
                        }
                        containerView.findViewById<LinearLayout>(R.id.homeItemAdsLayoutRoot)
                            .addView(mLayoutAds90)
                    }
                }
                "SIZE_50" -> {
                    if (mLayoutAds50 != null) {
                        if (mLayoutAds50?.parent != null) {
                            (mLayoutAds50?.parent as ViewGroup).removeView(mLayoutAds50)
                        }
                        containerView.findViewById<LinearLayout>(R.id.homeItemAdsLayoutRoot)
                            .addView(mLayoutAds50)
                    }
                }
            }
        }

    }

    /**
     * This row shows the VIP image, sized by the constructor's VIP width and height, and treats
     * the whole row as the VIP button.
     */
    inner class VipHolder(itemViewVip: View) : RecyclerView.ViewHolder(itemViewVip), LayoutContainer {
        override val containerView: View
            get() = itemView


        /**
         * isVip is read at bind time. With isVip true the image is GONE but the resize still runs,
         * so the size is already correct if a later bind shows it again.
         */
        fun containerVip() {
            if (isVip) {
                containerView.findViewById<ImageView>(R.id.homeItemVipImgVip).setVisibility(View.GONE)
            } else {
                containerView.findViewById<ImageView>(R.id.homeItemVipImgVip).setVisibility(View.VISIBLE)
            }


            MagicHomeAppUtils.resizeViewByPixel(
                containerView.findViewById(R.id.homeItemVipImgVip),
                mWidthItemVip,
                mHeightItemVip
            )


            // The listener is registered on the whole row, not only on the image. A click
            // therefore reaches onClickVip even while the image is GONE.
            LibClickAnimUtils.setOnCustomTouchViewAlphaNotOther(
                itemView,
                object : OnCustomClickListener {
                    override fun onCustomClick(v: View?, event: MotionEvent?) {
                        onClickVip()
                    }
                }
            )
        }
    }

    /**
     * This row shows a section title, a nested RecyclerView of function items built from
     * property.list_photo, and an optional "view all" text.
     */
    inner class ListHolder(itemViewList: View) : RecyclerView.ViewHolder(itemViewList), LayoutContainer {
        override val containerView: View
            get() = itemView

        /**
         * Both fields are replaced or refilled on each bind. The nested adapter is rebuilt over
         * mListItemInFunction, which this holder clears and refills rather than replacing.
         */
        var mHomeListFunctionAdapter: MagicHomeListFunctionAdapter? = null
        var mListItemInFunction: ArrayList<MagicHomeDataListFunction> = arrayListOf()

        /**
         * Clears the previous items, sets the title for the current locale, and converts each
         * list_photo entry into a MagicHomeDataListFunction. It then attaches a new nested adapter
         * and sets the visibility and click of "view all". Index 0 of each title list is used when
         * isLocaleVn() is true and index 1 otherwise, so every title list read here needs at least
         * two entries.
         */
        fun containerList(homeDataModel: MagicHomeDataModel) {
            // Clearing first drops the previous bind's items, which are still held by the adapter
            // built at that bind.
            mListItemInFunction.clear()


            //name function
            if (MagicHomeAppUtils.isLocaleVn()) {
                containerView.findViewById<TextView>(R.id.homeItemListTvNameFunction).text =
                    homeDataModel.property.title.get(0).text
            } else {
                containerView.findViewById<TextView>(R.id.homeItemListTvNameFunction).text =
                    homeDataModel.property.title.get(1).text
            }


            // When list_photo is null or empty, no items are added, and the nested adapter below
            // is built over an empty list.
            if (!homeDataModel.property.list_photo.isNullOrEmpty()) {
                homeDataModel.property.list_photo.forEach {
                    // Each entry copies the section's property.funtion as its functionParent, so
                    // every item in a row reports the same parent function.
                    val homeDataListFunction = MagicHomeDataListFunction()
                    homeDataListFunction.functionParent = homeDataModel.property.funtion
                    // Entries with a null or empty title keep whatever titleFunction
                    // MagicHomeDataListFunction starts with.
                    if (!it.title.isNullOrEmpty()) {
                        if (MagicHomeAppUtils.isLocaleVn()) {
                            homeDataListFunction.titleFunction = it.title.get(0).text
                        } else {
                            homeDataListFunction.titleFunction = it.title.get(1).text
                        }
                    }
                    homeDataListFunction.linkList = it.linkCoverForList
                    Log.d("TAG", "homeDataListFunction.linkList " + homeDataListFunction.linkList)
                    mListItemInFunction.add(homeDataListFunction)
                }
            }

            // The nested adapter is rebuilt on every bind with the list sizes from the
            // constructor. Its click lambda captures this bind's homeDataModel and forwards the
            // item position to onClickItemList.
            mHomeListFunctionAdapter = MagicHomeListFunctionAdapter(
                mListItemInFunction,
                mWidthItemList,
                mHeightItemList,
                mWidthItemListCollage,
                mHeightItemListCollage,
                { position -> onClickItemList(homeDataModel, position) }
            )
            containerView.findViewById<RecyclerView>(R.id.homeItemListRvDemo)
                .setAdapter(mHomeListFunctionAdapter)

            // The show_all flag only changes visibility. The click listener below is registered
            // either way.
            if (homeDataModel.property.show_all) {
                containerView.findViewById<TextView>(R.id.homeItemListTvViewAll)
                    .setVisibility(View.VISIBLE)
            } else {
                containerView.findViewById<TextView>(R.id.homeItemListTvViewAll)
                    .setVisibility(View.GONE)
            }

            LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
                containerView.findViewById(R.id.homeItemListTvViewAll),
                object : OnCustomClickListener {
                    override fun onCustomClick(v: View?, event: MotionEvent?) {
                        onClickViewAll(homeDataModel)
                    }
                }
            )
        }
    }

    /**
     * This row shows one banner layout chosen by property.funtion. Animated functions each own a
     * Timer, a TimerTask and the ViewAnimator handles, kept so they can be cancelled. Tasks run on
     * the Timer's own thread, and each posts its view work through itemView.post so views are
     * changed on the UI thread. State such as image indexes lives in the holder, so it follows the
     * holder through recycling, not the data position.
     */
    inner class BannerHolder(itemViewBanner: View) : RecyclerView.ViewHolder(itemViewBanner), LayoutContainer {
        override val containerView: View
            get() = itemView

        //magic1
        var mMagic1Folder2Timer: Timer? = null
        var mMagic1Folder2TimeTask: TimerTask? = null
        var mMagic1Folder2AnimatorImg1: ViewAnimator? = null
        var mMagic1Folder2AnimatorImg2: ViewAnimator? = null

        //sky1
        var mSky1Timer: Timer? = null
        var mSky1TimeTask: TimerTask? = null
        var mSky1AnimatorImg1: ViewAnimator? = null
        var mSky1AnimatorImg2: ViewAnimator? = null
        var mSky1AnimatorImg3: ViewAnimator? = null
        var mSky1AnimatorImg4: ViewAnimator? = null

        //BackgroundChanger2
        var mBackgroundChanger2Timer: Timer? = null
        var mBackgroundChanger2TimeTask: TimerTask? = null
        var mBackgroundChanger2AnimatorImg1: ViewAnimator? = null
        var mBackgroundChanger2AnimatorImg2: ViewAnimator? = null
        var mBackgroundChanger2AnimatorGone: ViewAnimator? = null


        //hair1
        var mHair1Timer: Timer? = null
        var mHair1TimeTask: TimerTask? = null
        /**
         * This index into the Hair1 bitmap list is not reset on bind. A rebound row continues from
         * the image it last showed.
         */
        var mPositionHair1: Int = 0

        //slim1
        var mSlim1Timer: Timer? = null
        var mSlim1TimeTask: TimerTask? = null
        /**
         * Like mPositionHair1, this index is kept across binds and advanced by one on each Slim1
         * tick.
         */
        var mPositionSlim1: Int = 0

        //background Effect1
        var mBackgroundEffect1Timer: Timer? = null
        var mBackgroundEffect1TimeTask: TimerTask? = null
        var mBackgroundEffect1AnimatorImg1: ViewAnimator? = null
        var mBackgroundEffect1AnimatorImg2: ViewAnimator? = null
        var mBackgroundEffect1AnimatorGone: ViewAnimator? = null

        //portrait1
        var mPortrait1Timer: Timer? = null
        var mPortrait1TimeTask: TimerTask? = null
        var mPortrait1AnimatorImg1: ViewAnimator? = null
        var mPortrait1AnimatorImg2: ViewAnimator? = null
        var mPortrait1AnimatorGone: ViewAnimator? = null

        //sticker1
        var mSticker1Timer: Timer? = null
        var mSticker1TimeTask: TimerTask? = null
        var mSticker1AnimatorImg1: ViewAnimator? = null
        var mSticker1AnimatorImg2: ViewAnimator? = null
        var mSticker1AnimatorGone: ViewAnimator? = null

        //filter1 folder1
        var mFilter1Folder1Timer: Timer? = null
        var mFilter1Folder1TimeTask: TimerTask? = null
        var mFilter1Folder1ViewAnimatorImg1: ViewAnimator? = null
        var mFilter1Folder1ViewAnimatorImg2: ViewAnimator? = null
        var mFilter1Folder1ViewAnimatorGone: ViewAnimator? = null

        //filter1 folder2
        var mFilter1Folder2Timer: Timer? = null
        var mFilter1Folder2TimeTask: TimerTask? = null
        var mFilter1Folder2ViewAnimatorImg1: ViewAnimator? = null
        var mFilter1Folder2ViewAnimatorGone: ViewAnimator? = null


        //frame photo1
        var mFramePhoto1Timer: Timer? = null
        var mFramePhoto1TimeTask: TimerTask? = null
        var mFramePhoto1ViewAnimatorImg1: ViewAnimator? = null
        var mFramePhoto1ViewAnimatorGone: ViewAnimator? = null

        //bg blur1
        var mBgBlur1Timer: Timer? = null
        var mBgBlur1TimeTask: TimerTask? = null
        var mBgBlur1AnimatorImg1: ViewAnimator? = null
        var mBgBlur1AnimatorImg2: ViewAnimator? = null
        var mBgBlur1AnimatorGone: ViewAnimator? = null


        /**
         * time animator
         * */
        val mTimeAnimationDelay500 = 500L
        val mTimeAnimationDelay800 = 800L
        val mTimeAnimationDelay300 = 300L
        val mTimeAnimationDelay1000 = 1000L
        val mTimeAnimationDelay1500 = 1500L
        /**
         * These are the timer periods in ms, used with scheduleAtFixedRate after a first delay of
         * mTimeAnimationDelay1000. Each period that drives an animation is longer than its
         * animation sequence, so one cycle ends before the next starts. Example: Magic1 fades in
         * over 0 to 1000 ms and out over 2500 to 3500 ms, inside a 4000 ms period.
         */
        val mMagic1Folder2TimeDelay = 4000L
        val mSky1TimeDelay = 7200L
        val mBackgroundChanger2TimeDelay = 3500L
        val mBackgroundEffect1TimeDelay = 3500L
        val mPortrait1TimeDelay = 3500L
        val mSticker1TimeDelay = 3500L
        val mFilter1Folder1TimeDelay = 2000L
        val mFilter1Folder2TimeDelay = 1500L
        /**
         * Index 0 of the Filter1 list is the base image, so the overlay index starts at 1. The
         * FILTER_1 bind resets it to 1.
         */
        var mPositionFilter1Folder2: Int = 1
        val mFramePhoto1TimeDelay = 1500L
        /**
         * Toggles between 1 and 2 on every FramePhoto1 tick. The FRAME_PHOTO_1 bind resets it to
         * 1.
         */
        var mPositionFramePhoto1: Int = 1
        val mBgBlur1TimeDelay = 3500L

        /**
         * Sizes the row, then either only cancels timers (stopAllTimer true) or hides every
         * function layout, cancels every timer and builds the layout for property.funtion. Most
         * branches require listBitmap to be non-null, non-empty and free of nulls. If that check
         * fails, the layout is shown but its images are not set and no timer starts. The click
         * listener is attached at the end in both cases.
         */
        fun containerBanner(homeDataModel: MagicHomeDataModel) {
            // The root is sized to the banner pixel size on every bind, before any branch runs.
            containerView.findViewById<RelativeLayout>(R.id.homeItemBannerLayoutRoot).let {
                MagicHomeAppUtils.resizeViewByPixel(
                    it,
                    mWidthItemBanner,
                    mHeightItemBanner
                )
            }


            // With timers stopped, the layouts and images from the last bind are left as they are.
            // Only the animations end, and the cancel helpers reset their overlay views.
            if (stopAllTimer) {
                cancelAllTimer()
            } else {
                // Every function layout is hidden first, so a recycled row that showed another
                // function shows only the one chosen below. All timers are then cancelled before
                // any new one is created.
                hideAllLayoutBanner()
                cancelAllTimer()

                // The match is an exact string comparison. A funtion with no branch leaves every
                // layout hidden and no timer running, with only the root size and click set.
                when (homeDataModel.property.funtion) {
                    "MAGIC_1" -> {
                        // A fresh Timer is created below each time. A Timer that has been
                        // cancelled cannot schedule again, and repeated cancel calls have no
                        // effect, so cancelling here again is harmless.
                        cancelMagic1()
                        containerView.findViewById<RelativeLayout>(R.id.homeItemBannerLayoutMagic1).visibility =
                            View.VISIBLE
                        // Indexes 0 and 1 are read here, so the list must hold at least two
                        // bitmaps. Index 0 fills the root image, and index 1 is the overlay that
                        // fades in and out.
                        if (!mHomeDataBannerMagic1.listBitmap.isNullOrEmpty() && !mHomeDataBannerMagic1.listBitmap.contains(
                                null
                            )
                        ) {
                            containerView.findViewById<ImageView>(R.id.homeItemBannerMagic1Root)
                                .setImageBitmap(mHomeDataBannerMagic1.listBitmap.get(0))

                            //set folder1
                            containerView.findViewById<ImageView>(R.id.homeItemBannerMagic1Anim1)
                                .setImageBitmap(mHomeDataBannerMagic1.listBitmap.get(1))


                            //magic 1
                            mMagic1Folder2Timer = Timer()
                            // On each tick the overlay starts transparent and visible, and two
                            // animators run on it. Fade-in covers 0 to 1000 ms, and fade-out waits
                            // 2500 ms then runs 1000 ms, ending at 3500 ms. The 4000 ms period
                            // leaves 500 ms with the overlay transparent.
                            mMagic1Folder2TimeTask = object : TimerTask() {
                                override fun run() {
                                    // TimerTask.run executes on the Timer's thread. Posting to
                                    // itemView moves the view changes onto the UI thread.
                                    itemView.post {
                                        val anim1 =
                                            containerView.findViewById<ImageView>(R.id.homeItemBannerMagic1Anim1)
                                        anim1.alpha = 0F
                                        anim1.visibility = View.VISIBLE
                                        mMagic1Folder2AnimatorImg1 = ViewAnimator.animate(anim1)
                                            .alpha(0F, 1F)
                                            .duration(mTimeAnimationDelay1000)
                                            .start()
                                        mMagic1Folder2AnimatorImg2 = ViewAnimator.animate(anim1)
                                            .alpha(1F, 0F)
                                            .startDelay(mTimeAnimationDelay1500 + mTimeAnimationDelay1000)
                                            .duration(mTimeAnimationDelay1000)
                                            .start()
                                    }
                                }
                            }
                            // The first run is 1000 ms after the bind, and runs follow every
                            // mMagic1Folder2TimeDelay (4000 ms). Fixed-rate scheduling times each
                            // run from the first, not from the previous run's end.
                            mMagic1Folder2Timer?.scheduleAtFixedRate(
                                mMagic1Folder2TimeTask,
                                mTimeAnimationDelay1000,
                                mMagic1Folder2TimeDelay
                            )
                        }
                    }
                    "TEXT_1" -> {
                        // This and the other banners without a Timer (COLLAGE_CREATE_1, PIP_2,
                        // SPIRAL_1, BRUSH_1, CHANGE_FACE_1, STORY_2, STICKER_1, COLLAGE_CLASSIC_1,
                        // EMOJI_1, GLITCH_1) show their layout and set only index 0 as the root
                        // image.
                        containerView.findViewById<RelativeLayout>(R.id.homeItemLayoutBannerText1).visibility =
                            View.VISIBLE
                        // Logs the bitmap count for TEXT_1 on each bind, whether or not the check
                        // below passes.
                        Log.d("anon", mHomeDataBannerText1.listBitmap.size.toString())
                        if(!mHomeDataBannerText1.listBitmap.isNullOrEmpty() && !mHomeDataBannerText1.listBitmap.contains(null)) {
                            containerView.findViewById<ImageView>(R.id.homeItemBannerText1ImgRoot)
                                .setImageBitmap(mHomeDataBannerText1.listBitmap[0])
                        }
                    }
                    "COLLAGE_CREATE_1" -> {
                        containerView.findViewById<RelativeLayout>(R.id.homeItemBannerCollageCreate1).visibility =
                            View.VISIBLE
                        if(!mHomeDataBannerCollageCreate1.listBitmap.isNullOrEmpty() && !mHomeDataBannerCollageCreate1.listBitmap.contains(null)) {
                            containerView.findViewById<ImageView>(R.id.homeItemBannerCollageCreate1ImgRoot)
                                .setImageBitmap(mHomeDataBannerCollageCreate1.listBitmap[0])
                        }
                    }
                    "CHANGE_SKY_1" -> {
                        // Indexes 0 to 3 are read below, so the ChangeSky1 list needs at least
                        // four bitmaps. Index 0 is the root, and 1 to 3 are the three overlays
                        // that fade in turn.
                        cancelSky1()

                        containerView.findViewById<RelativeLayout>(R.id.homeItemBannerChangeSky1).visibility =
                            View.VISIBLE
                        if (!mHomeDataBannerChangeSky1.listBitmap.isNullOrEmpty() && !mHomeDataBannerChangeSky1.listBitmap.contains(
                                null
                            )
                        ) {
                            containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1ImgRoot)
                                .setImageBitmap(mHomeDataBannerChangeSky1.listBitmap[0])
                            containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1Anim1)
                                .setImageBitmap(mHomeDataBannerChangeSky1.listBitmap[1])
                            containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1Anim2)
                                .setImageBitmap(mHomeDataBannerChangeSky1.listBitmap[2])
                            containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1Anim3)
                                .setImageBitmap(mHomeDataBannerChangeSky1.listBitmap[3])

                            // The task makes all three overlays transparent and visible at the
                            // start of each cycle, so every cycle begins from the root image
                            // alone.
                            mSky1Timer = Timer()
                            mSky1TimeTask = object : TimerTask() {
                                override fun run() {
                                    itemView.post {
                                        val anim1 =
                                            containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1Anim1)
                                        val anim2 =
                                            containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1Anim2)
                                        val anim3 =
                                            containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1Anim3)
                                        listOf(anim1, anim2, anim3).forEach {
                                            it.alpha = 0F
                                            it.visibility = View.VISIBLE
                                        }
                                        // each sky fades in one after another, then all fade out
                                        val step = mTimeAnimationDelay1500 + mTimeAnimationDelay500
                                        // With step = 2000 ms: anim1 fades in over 0 to 1000 ms,
                                        // anim2 over 2000 to 3000 ms, and anim3 over 4000 to 5000
                                        // ms. All three fade out together over 6000 to 6800 ms.
                                        // The 7200 ms period leaves 400 ms before the next cycle.
                                        mSky1AnimatorImg1 = ViewAnimator.animate(anim1)
                                            .alpha(0F, 1F)
                                            .duration(mTimeAnimationDelay1000)
                                            .start()
                                        mSky1AnimatorImg2 = ViewAnimator.animate(anim2)
                                            .alpha(0F, 1F)
                                            .startDelay(step)
                                            .duration(mTimeAnimationDelay1000)
                                            .start()
                                        mSky1AnimatorImg3 = ViewAnimator.animate(anim3)
                                            .alpha(0F, 1F)
                                            .startDelay(step * 2)
                                            .duration(mTimeAnimationDelay1000)
                                            .start()
                                        // One animator drives all three overlays, so a single
                                        // cancel in cancelSky1 stops the shared fade-out.
                                        mSky1AnimatorImg4 = ViewAnimator.animate(anim1, anim2, anim3)
                                            .alpha(1F, 0F)
                                            .startDelay(step * 3)
                                            .duration(mTimeAnimationDelay800)
                                            .start()
                                    }
                                }
                            }
                            // The first run is 1000 ms after the bind, and runs follow every 7200
                            // ms.
                            mSky1Timer?.scheduleAtFixedRate(
                                mSky1TimeTask,
                                mTimeAnimationDelay1000,
                                mSky1TimeDelay
                            )
                        }
                    }
                    "BACKGROUND_CHANGER_2" -> {
                        cancelBackgroundChanger2()

                        containerView.findViewById<RelativeLayout>(R.id.homeItemBannerBackgroundChanger2).visibility =
                            View.VISIBLE
                        // Indexes 0 and 1 are read, so at least two bitmaps are required. Index 0
                        // is the root, and index 1 is the overlay that sweeps open by width.
                        if (!mHomeDataBannerBackgroundChanger2.listBitmap.isNullOrEmpty() && !mHomeDataBannerBackgroundChanger2.listBitmap.contains(
                                null
                            )
                        ) {
                            containerView.findViewById<ImageView>(R.id.homeItemBannerBackgroundChanger2ImgRoot)
                                .setImageBitmap(mHomeDataBannerBackgroundChanger2.listBitmap[0])
                            containerView.findViewById<ImageView>(R.id.homeItemBannerBackgroundChanger2Anim1)
                                .setImageBitmap(mHomeDataBannerBackgroundChanger2.listBitmap[1])

                            mBackgroundChanger2Timer = Timer()
                            mBackgroundChanger2TimeTask = object : TimerTask() {
                                override fun run() {
                                    itemView.post {
                                        val anim1 =
                                            containerView.findViewById<ImageView>(R.id.homeItemBannerBackgroundChanger2Anim1)
                                        anim1.visibility = View.VISIBLE
                                        // The overlay's width grows from 0 to the full banner
                                        // width over 1000 ms. A second animator waits 2500 ms and
                                        // shrinks it back to 0 over 300 ms, ending at 2800 ms,
                                        // inside the 3500 ms period.
                                        mBackgroundChanger2AnimatorImg1 = ViewAnimator.animate(anim1)
                                            .width(0F, mWidthItemBanner.toFloat())
                                            .duration(mTimeAnimationDelay1000)
                                            .start()
                                        // When the shrink stops, goneViewAnimBackgroundChanger2
                                        // sets the layout width to 0 and hides the overlay. The
                                        // next cycle then starts from a hidden, zero-width view.
                                        mBackgroundChanger2AnimatorGone = ViewAnimator.animate(anim1)
                                            .width(mWidthItemBanner.toFloat(), 0F)
                                            .startDelay(mTimeAnimationDelay1000 + mTimeAnimationDelay1500)
                                            .duration(mTimeAnimationDelay300)
                                            .onStop { goneViewAnimBackgroundChanger2() }
                                            .start()
                                    }
                                }
                            }
                            mBackgroundChanger2Timer?.scheduleAtFixedRate(
                                mBackgroundChanger2TimeTask,
                                mTimeAnimationDelay1000,
                                mBackgroundChanger2TimeDelay
                            )
                        }
                    }
                    "HAIR_1" -> {
                        cancelTimerHair1()
                        containerView.findViewById<RelativeLayout>(R.id.homeItemBannerHair1).visibility =
                            View.VISIBLE
                        if (!mHomeDataBannerHair1.listBitmap.isNullOrEmpty() && !mHomeDataBannerHair1.listBitmap.contains(
                                null
                            )
                        ) {
                            // The image starts at the current index, which may be non-zero on a
                            // recycled holder. Index values come from the modulo below, so they
                            // stay within the list that was current at the last tick.
                            containerView.findViewById<ImageView>(R.id.homeItemBannerHair1Anim1)
                                .setImageBitmap(mHomeDataBannerHair1.listBitmap[mPositionHair1])

                            mHair1Timer = Timer()
                            mHair1TimeTask = object : TimerTask() {
                                override fun run() {
                                    itemView.post {
                                        val listBitmap = mHomeDataBannerHair1.listBitmap
                                        // Modulo wraps the index to the start. Example with three
                                        // bitmaps: 0 → 1 → 2 → 0. The list is re-read from the
                                        // field on every tick, so a replaced banner object is used
                                        // from the next tick on.
                                        mPositionHair1 = (mPositionHair1 + 1) % listBitmap.size
                                        containerView.findViewById<ImageView>(R.id.homeItemBannerHair1Anim1)
                                            .setImageBitmap(listBitmap[mPositionHair1])
                                    }
                                }
                            }
                            // The image changes every 1000 ms, starting 1000 ms after the bind.
                            // There is no animator, only the bitmap swap.
                            mHair1Timer?.scheduleAtFixedRate(
                                mHair1TimeTask,
                                mTimeAnimationDelay1000,
                                mTimeAnimationDelay1000
                            )
                        }
                    }
                    "Slim_1" -> {
                        // The same stepping as HAIR_1, on the Slim1 layout and data. The funtion
                        // string must be exactly "Slim_1" with this mixed case to reach here.
                        cancelTimerSlim1()
                        containerView.findViewById<RelativeLayout>(R.id.homeItemBannerSlim1).visibility =
                            View.VISIBLE
                        if (!mHomeDataBannerSlim1.listBitmap.isNullOrEmpty() && !mHomeDataBannerSlim1.listBitmap.contains(
                                null
                            )
                        ) {
                            containerView.findViewById<ImageView>(R.id.homeItemBannerSlim1Anim1)
                                .setImageBitmap(mHomeDataBannerSlim1.listBitmap[mPositionSlim1])

                            mSlim1Timer = Timer()
                            mSlim1TimeTask = object : TimerTask() {
                                override fun run() {
                                    itemView.post {
                                        val listBitmap = mHomeDataBannerSlim1.listBitmap
                                        mPositionSlim1 = (mPositionSlim1 + 1) % listBitmap.size
                                        containerView.findViewById<ImageView>(R.id.homeItemBannerSlim1Anim1)
                                            .setImageBitmap(listBitmap[mPositionSlim1])
                                    }
                                }
                            }
                            mSlim1Timer?.scheduleAtFixedRate(
                                mSlim1TimeTask,
                                mTimeAnimationDelay1000,
                                mTimeAnimationDelay1000
                            )
                        }
                    }
                    "BACKGROUND_EFFECT_1" -> {
                        cancelBackgroundEffect1()
                        containerView.findViewById<RelativeLayout>(R.id.homeItemBannerBackgroundEffect1).visibility =
                            View.VISIBLE
                        // At least two bitmaps are required: index 0 is the root and index 1 is
                        // the overlay, which sweeps open by width like BackgroundChanger2.
                        if (!mHomeDataBannerBackgroundEffect1.listBitmap.isNullOrEmpty() && !mHomeDataBannerBackgroundEffect1.listBitmap.contains(
                                null
                            )
                        ) {
                            containerView.findViewById<ImageView>(R.id.homeItemBannerBackgroundEffect1ImgRoot)
                                .setImageBitmap(mHomeDataBannerBackgroundEffect1.listBitmap[0])
                            containerView.findViewById<ImageView>(R.id.homeItemBannerBackgroundEffect1Anim1)
                                .setImageBitmap(mHomeDataBannerBackgroundEffect1.listBitmap[1])

                            mBackgroundEffect1Timer = Timer()
                            mBackgroundEffect1TimeTask = object : TimerTask() {
                                override fun run() {
                                    itemView.post {
                                        val anim1 =
                                            containerView.findViewById<ImageView>(R.id.homeItemBannerBackgroundEffect1Anim1)
                                        anim1.visibility = View.VISIBLE
                                        // The overlay's width grows from 0 to the full banner
                                        // width over 1000 ms, then shrinks to 0 over 300 ms after
                                        // a 2500 ms wait, inside the 3500 ms period. This shrink
                                        // sets no onStop action.
                                        mBackgroundEffect1AnimatorImg1 = ViewAnimator.animate(anim1)
                                            .width(0F, mWidthItemBanner.toFloat())
                                            .duration(mTimeAnimationDelay1000)
                                            .start()
                                        mBackgroundEffect1AnimatorGone = ViewAnimator.animate(anim1)
                                            .width(mWidthItemBanner.toFloat(), 0F)
                                            .startDelay(mTimeAnimationDelay1000 + mTimeAnimationDelay1500)
                                            .duration(mTimeAnimationDelay300)
                                            .start()
                                    }
                                }
                            }
                            mBackgroundEffect1Timer?.scheduleAtFixedRate(
                                mBackgroundEffect1TimeTask,
                                mTimeAnimationDelay1000,
                                mBackgroundEffect1TimeDelay
                            )
                        }
                    }
                    "PIP_2" -> {
                        containerView.findViewById<RelativeLayout>(R.id.homeItemBannerPip2).visibility =
                            View.VISIBLE
                        if (!mHomeDataBannerPip2.listBitmap.isNullOrEmpty() && !mHomeDataBannerPip2.listBitmap.contains(
                                null
                            )
                        ) {
                            containerView.findViewById<ImageView>(R.id.homeItemBannerPip2ImgRoot)
                                .setImageBitmap(mHomeDataBannerPip2.listBitmap[0])
                        }
                    }
                    "SPIRAL_1" -> {
                        //layout Root
                        containerView.findViewById<RelativeLayout>(R.id.homeItemBannerSpiral1).visibility =
                            View.VISIBLE
                        if (!mHomeDataBannerSpiral1.listBitmap.isNullOrEmpty() && !mHomeDataBannerSpiral1.listBitmap.contains(
                                null
                            )
                        ) {
                            containerView.findViewById<ImageView>(R.id.homeItemBannerSpiral1ImgRoot)
                                .setImageBitmap(mHomeDataBannerSpiral1.listBitmap[0])
                        }
                    }
                    "BRUSH_1" -> {
                        containerView.findViewById<RelativeLayout>(R.id.homeItemLayoutBannerBrush1).visibility =
                            View.VISIBLE
                        if(!mHomeDataBannerBrush1.listBitmap.isNullOrEmpty() && !mHomeDataBannerBrush1.listBitmap.contains(null)) {
                            containerView.findViewById<ImageView>(R.id.homeItemBannerBrush1ImgRoot)
                                .setImageBitmap(mHomeDataBannerBrush1.listBitmap[0])
                        }
                    }
                    "CHANGE_FACE_1" -> {
                        containerView.findViewById<RelativeLayout>(R.id.homeItemLayoutBannerChangeFace1).visibility =
                            View.VISIBLE
                        if(!mHomeDataBannerChangeFace1.listBitmap.isNullOrEmpty() && !mHomeDataBannerChangeFace1.listBitmap.contains(null)) {
                            containerView.findViewById<ImageView>(R.id.homeItemBannerChangeFace1ImgRoot)
                                .setImageBitmap(mHomeDataBannerChangeFace1.listBitmap[0])
                        }
                    }
                    "STORY_2" -> {
                        //layout Root
                        containerView.findViewById<RelativeLayout>(R.id.homeItemBannerStory2).visibility =
                            View.VISIBLE
                        if (!mHomeDataBannerStory2.listBitmap.isNullOrEmpty() && !mHomeDataBannerStory2.listBitmap.contains(
                                null
                            )
                        ) {
                            containerView.findViewById<ImageView>(R.id.homeItemBannerStory2ImgRoot)
                                .setImageBitmap(mHomeDataBannerStory2.listBitmap[0])
                        }
                    }
                    "PORTRAIT_1" -> {
                        // Both folder layouts are hidden before the check. A list that fails the
                        // check therefore shows the Portrait1 frame with neither folder.
                        cancelTimerPortrait1()
                        containerView.findViewById<RelativeLayout>(R.id.homeItemBannerPortrait1).visibility =
                            View.VISIBLE
                        containerView.findViewById<RelativeLayout>(R.id.homeItemBannerPortrait1LayoutFolder1).visibility =
                            View.GONE
                        containerView.findViewById<RelativeLayout>(R.id.homeItemBannerPortrait1LayoutFolder2).visibility =
                            View.GONE


                        if (!mHomeDataBannerPortrait1.listBitmap.isNullOrEmpty() && !mHomeDataBannerPortrait1.listBitmap.contains(
                                null
                            )
                        ) {
                            // One bitmap shows folder 1 with a still image. Two or more show
                            // folder 2, with index 1 as an overlay sweeping over index 0. Only the
                            // folder 2 path schedules a timer.
                            if (mHomeDataBannerPortrait1.listBitmap.size == 1) {
                                //set folder1
                                containerView.findViewById<RelativeLayout>(R.id.homeItemBannerPortrait1LayoutFolder1).visibility =
                                    View.VISIBLE
                                containerView.findViewById<ImageView>(R.id.homeItemBannerPortrait1Folder1ImgRoot)
                                    .setImageBitmap(mHomeDataBannerPortrait1.listBitmap.get(0))
                            } else {
                                containerView.findViewById<RelativeLayout>(R.id.homeItemBannerPortrait1LayoutFolder2).visibility =
                                    View.VISIBLE
                                //set folder2
                                containerView.findViewById<ImageView>(R.id.homeItemBannerPortrait1Folder2ImgRoot)
                                    .setImageBitmap(mHomeDataBannerPortrait1.listBitmap.get(0))
                                containerView.findViewById<ImageView>(R.id.homeItemBannerPortrait1Folder2Anim1)
                                    .setImageBitmap(mHomeDataBannerPortrait1.listBitmap.get(1))

                                mPortrait1Timer = Timer()
                                mPortrait1TimeTask = object : TimerTask() {
                                    override fun run() {
                                        itemView.post {
                                            val anim1 =
                                                containerView.findViewById<ImageView>(R.id.homeItemBannerPortrait1Folder2Anim1)
                                            // The full overlay width is the banner width minus
                                            // both Portrait1 insets. Example: a 1000 px banner
                                            // with 30 px insets on each side gives 940F.
                                            val widthAnim =
                                                (mWidthItemBanner - mWidthLeftPortrait1 - mWidthRightPortrait1).toFloat()
                                            anim1.visibility = View.VISIBLE
                                            mPortrait1AnimatorImg1 = ViewAnimator.animate(anim1)
                                                .width(0F, widthAnim)
                                                .duration(mTimeAnimationDelay1000)
                                                .start()
                                            // The shrink back to 0 waits 2500 ms and runs 300 ms.
                                            // Its onStop resets the width to 0 and hides the
                                            // overlay, matching the reset done on cancel.
                                            mPortrait1AnimatorGone = ViewAnimator.animate(anim1)
                                                .width(widthAnim, 0F)
                                                .startDelay(mTimeAnimationDelay1000 + mTimeAnimationDelay1500)
                                                .duration(mTimeAnimationDelay300)
                                                .onStop { goneViewAnimPortrait1() }
                                                .start()
                                        }
                                    }
                                }

                                // The first run is 1000 ms after the bind, and runs follow every
                                // 3500 ms. Each cycle's animation ends at 2800 ms.
                                mPortrait1Timer?.scheduleAtFixedRate(
                                    mPortrait1TimeTask,
                                    mTimeAnimationDelay1000,
                                    mPortrait1TimeDelay
                                )
                            }
                        }
                    }
                    "STICKER_1" -> {
                        // The Sticker1 banner sets only its root image here and schedules no
                        // timer.
                        cancelTimerSticker1()
                        containerView.findViewById<RelativeLayout>(R.id.homeItemBannerSticker1).visibility =
                            View.VISIBLE
                        if (!mHomeDataBannerSticker1.listBitmap.isNullOrEmpty() && !mHomeDataBannerSticker1.listBitmap.contains(
                                null
                            )
                        ) {
                            containerView.findViewById<ImageView>(R.id.homeItemBannerSticker1ImgRoot)
                                .setImageBitmap(mHomeDataBannerSticker1.listBitmap[0])
                        }
                    }
                    "FILTER_1" -> {
                        cancelTimerFilter1()
                        containerView.findViewById<RelativeLayout>(R.id.homeItemBannerFilter1).visibility =
                            View.VISIBLE
                        // Both folders start hidden. The branch below shows exactly one when two
                        // or more bitmaps are present, and none otherwise.
                        containerView.findViewById<RelativeLayout>(R.id.homeItemBannerFilter1LayoutFolder1).visibility =
                            View.GONE
                        containerView.findViewById<RelativeLayout>(R.id.homeItemBannerFilter1LayoutFolder2).visibility =
                            View.GONE

                        if (!mHomeDataBannerFilter1.listBitmap.isNullOrEmpty() && !mHomeDataBannerFilter1.listBitmap.contains(
                                null
                            )
                        ) {
                            // Exactly two bitmaps use folder 1, with index 1 fading over index 0.
                            // Three or more use folder 2, which cycles through indices 1 and up
                            // over index 0. A single bitmap has no overlay and shows neither.
                            if (mHomeDataBannerFilter1.listBitmap.size == 2) {
                                //set folder 1
                                containerView.findViewById<RelativeLayout>(R.id.homeItemBannerFilter1LayoutFolder1).visibility =
                                    View.VISIBLE

                                containerView.findViewById<ImageView>(R.id.homeItemBannerFilter1Folder1ImgRoot)
                                    .setImageBitmap(mHomeDataBannerFilter1.listBitmap.get(0))
                                containerView.findViewById<ImageView>(R.id.homeItemBannerFilter1Folder1Anim1)
                                    .setImageBitmap(mHomeDataBannerFilter1.listBitmap.get(1))


                                // The overlay fades in over 0 to 500 ms and fades out over 1000 to
                                // 1300 ms. Its onStop then hides it and clears its alpha. The 2000
                                // ms period leaves 700 ms showing only the base image.
                                mFilter1Folder1Timer = Timer()
                                mFilter1Folder1TimeTask = object : TimerTask() {
                                    override fun run() {
                                        itemView.post {
                                            val anim1 =
                                                containerView.findViewById<ImageView>(R.id.homeItemBannerFilter1Folder1Anim1)
                                            anim1.visibility = View.VISIBLE
                                            mFilter1Folder1ViewAnimatorImg1 = ViewAnimator.animate(anim1)
                                                .alpha(0F, 1F)
                                                .duration(mTimeAnimationDelay500)
                                                .start()
                                            mFilter1Folder1ViewAnimatorGone = ViewAnimator.animate(anim1)
                                                .alpha(1F, 0F)
                                                .startDelay(mTimeAnimationDelay1000)
                                                .duration(mTimeAnimationDelay300)
                                                .onStop { goneViewAnimFilter1Folder1() }
                                                .start()
                                        }
                                    }
                                }
                                mFilter1Folder1Timer?.scheduleAtFixedRate(
                                    mFilter1Folder1TimeTask,
                                    mTimeAnimationDelay1000,
                                    mFilter1Folder1TimeDelay
                                )
                            } else if (mHomeDataBannerFilter1.listBitmap.size > 2) {
                                containerView.findViewById<RelativeLayout>(R.id.homeItemBannerFilter1LayoutFolder2).visibility =
                                    View.VISIBLE
                                // Resetting to 1 makes every bind start from the first overlay,
                                // not from where a recycled holder stopped.
                                mPositionFilter1Folder2 = 1
                                //set folder 2
                                containerView.findViewById<ImageView>(R.id.homeItemBannerFilter1Folder2ImgRoot)
                                    .setImageBitmap(mHomeDataBannerFilter1.listBitmap.get(0))
                                containerView.findViewById<ImageView>(R.id.homeItemBannerFilter1Folder2Anim1)
                                    .setImageBitmap(mHomeDataBannerFilter1.listBitmap.get(mPositionFilter1Folder2))

                                mFilter1Folder2Timer = Timer()
                                mFilter1Folder2TimeTask = object : TimerTask() {
                                    override fun run() {
                                        itemView.post {
                                            val listBitmap = mHomeDataBannerFilter1.listBitmap
                                            // cycle through the filtered images, index 0 is the root image
                                            mPositionFilter1Folder2++
                                            if (mPositionFilter1Folder2 >= listBitmap.size) {
                                                mPositionFilter1Folder2 = 1
                                            }
                                            val anim1 =
                                                containerView.findViewById<ImageView>(R.id.homeItemBannerFilter1Folder2Anim1)
                                            anim1.setImageBitmap(listBitmap[mPositionFilter1Folder2])
                                            anim1.visibility = View.VISIBLE
                                            // Example with four bitmaps: the bind shows index 1,
                                            // then the ticks show 2, 3, 1, 2 and so on. Each tick
                                            // fades the overlay in over 500 ms and out over 800 to
                                            // 1100 ms, inside the 1500 ms period.
                                            mFilter1Folder2ViewAnimatorImg1 = ViewAnimator.animate(anim1)
                                                .alpha(0F, 1F)
                                                .duration(mTimeAnimationDelay500)
                                                .start()
                                            mFilter1Folder2ViewAnimatorGone = ViewAnimator.animate(anim1)
                                                .alpha(1F, 0F)
                                                .startDelay(mTimeAnimationDelay800)
                                                .duration(mTimeAnimationDelay300)
                                                .onStop { goneViewAnimFilter1Folder2() }
                                                .start()
                                        }
                                    }
                                }

                                mFilter1Folder2Timer?.scheduleAtFixedRate(
                                    mFilter1Folder2TimeTask,
                                    mTimeAnimationDelay1000,
                                    mFilter1Folder2TimeDelay
                                )
                            }
                        }
                    }
                    "FRAME_PHOTO_1" -> {
                        cancelTimerFramePhoto1()
                        containerView.findViewById<RelativeLayout>(R.id.homeItemBannerFramePhoto1).visibility =
                            View.VISIBLE
                        // Index 3 is read below, so the FramePhoto1 list must hold at least four
                        // bitmaps. Index 0 is the root, 1 and 2 alternate as the overlay, and 3
                        // fills the text image.
                        if (!mHomeDataBannerFramePhoto1.listBitmap.isNullOrEmpty() && !mHomeDataBannerFramePhoto1.listBitmap.contains(
                                null
                            )
                        ) {
                            mPositionFramePhoto1 = 1
                            containerView.findViewById<ImageView>(R.id.homeItemBannerFramePhoto1ImgRoot)
                                .setImageBitmap(mHomeDataBannerFramePhoto1.listBitmap.get(0))
                            containerView.findViewById<ImageView>(R.id.homeItemBannerFramePhoto1Anim1)
                                .setImageBitmap(mHomeDataBannerFramePhoto1.listBitmap.get(mPositionFramePhoto1))
                            // Index 3 is set once per bind and is not animated. It stays fixed
                            // while the overlay alternates.
                            containerView.findViewById<ImageView>(R.id.homeItemBannerFramePhoto1ImgText)
                                .setImageBitmap(mHomeDataBannerFramePhoto1.listBitmap[3])

                            mFramePhoto1Timer = Timer()
                            mFramePhoto1TimeTask = object : TimerTask() {
                                override fun run() {
                                    itemView.post {
                                        // alternate between the two frame images at index 1 and 2
                                        mPositionFramePhoto1 = if (mPositionFramePhoto1 == 1) 2 else 1
                                        val anim1 =
                                            containerView.findViewById<ImageView>(R.id.homeItemBannerFramePhoto1Anim1)
                                        anim1.setImageBitmap(mHomeDataBannerFramePhoto1.listBitmap[mPositionFramePhoto1])
                                        anim1.visibility = View.VISIBLE
                                        // Example: the bind sets index 1, the first tick switches
                                        // to 2, the next to 1, and so on. Each tick fades in over
                                        // 500 ms and out over 800 to 1100 ms, inside the 1500 ms
                                        // period.
                                        mFramePhoto1ViewAnimatorImg1 = ViewAnimator.animate(anim1)
                                            .alpha(0F, 1F)
                                            .duration(mTimeAnimationDelay500)
                                            .start()
                                        mFramePhoto1ViewAnimatorGone = ViewAnimator.animate(anim1)
                                            .alpha(1F, 0F)
                                            .startDelay(mTimeAnimationDelay800)
                                            .duration(mTimeAnimationDelay300)
                                            .onStop { goneViewAnimFramePhoto1() }
                                            .start()
                                    }
                                }
                            }

                            mFramePhoto1Timer?.scheduleAtFixedRate(
                                mFramePhoto1TimeTask,
                                mTimeAnimationDelay1000,
                                mFramePhoto1TimeDelay
                            )
                        }
                    }
                    "BLUR_BACKGROUNG_1" -> {
                        cancelTimerBgBlur1()
                        containerView.findViewById<RelativeLayout>(R.id.homeItemBannerBgBlur1).visibility =
                            View.VISIBLE

                        // At least two bitmaps are required: index 0 is the root and index 1 is
                        // the overlay that sweeps open by width.
                        if (!mHomeDataBannerBgBlur1.listBitmap.isNullOrEmpty() && !mHomeDataBannerBgBlur1.listBitmap.contains(
                                null
                            )
                        ) {
                            containerView.findViewById<ImageView>(R.id.homeItemBannerBgBlur1ImgRoot)
                                .setImageBitmap(mHomeDataBannerBgBlur1.listBitmap.get(0))
                            containerView.findViewById<ImageView>(R.id.homeItemBannerBgBlur1Anim1)
                                .setImageBitmap(mHomeDataBannerBgBlur1.listBitmap.get(1))

                            mBgBlur1Timer = Timer()
                            mBgBlur1TimeTask = object : TimerTask() {
                                override fun run() {
                                    itemView.post {
                                        val anim1 =
                                            containerView.findViewById<ImageView>(R.id.homeItemBannerBgBlur1Anim1)
                                        // The full width subtracts the BgBlur1 insets, which are 0
                                        // dp on the left and 40 dp on the right. Example: a 1000
                                        // px banner with a 120 px right inset gives 880F.
                                        val widthAnim =
                                            (mWidthItemBanner - mWidthLeftBgBlur1 - mWidthRightBgBlur1).toFloat()
                                        anim1.visibility = View.VISIBLE
                                        mBgBlur1AnimatorImg1 = ViewAnimator.animate(anim1)
                                            .width(0F, widthAnim)
                                            .duration(mTimeAnimationDelay1000)
                                            .start()
                                        mBgBlur1AnimatorGone = ViewAnimator.animate(anim1)
                                            .width(widthAnim, 0F)
                                            .startDelay(mTimeAnimationDelay1000 + mTimeAnimationDelay1500)
                                            .duration(mTimeAnimationDelay300)
                                            .onStop { goneViewAnimBgBlur1() }
                                            .start()
                                    }
                                }
                            }

                            mBgBlur1Timer?.scheduleAtFixedRate(
                                mBgBlur1TimeTask,
                                mTimeAnimationDelay1000,
                                mBgBlur1TimeDelay
                            )
                        }
                    }
                    "COLLAGE_CLASSIC_1" -> {
                        //layout Root
                        containerView.findViewById<RelativeLayout>(R.id.homeItemBannerCollageClassic1).visibility =
                            View.VISIBLE

                        if (!mHomeDataBannerCollageClassic1.listBitmap.isNullOrEmpty() && !mHomeDataBannerCollageClassic1.listBitmap.contains(
                                null
                            )
                        ) {
                            containerView.findViewById<ImageView>(R.id.homeItemBannerCollageClassic1ImgRoot)
                                .setImageBitmap(
                                    mHomeDataBannerCollageClassic1.listBitmap.get(0)
                                )
                        }
                    }
                    "EMOJI_1" -> {
                        //layout Root
                        containerView.findViewById<RelativeLayout>(R.id.homeItemBannerBgEmoji1).visibility =
                            View.VISIBLE

                        if (!mHomeDataBannerEmoji1.listBitmap.isNullOrEmpty() && !mHomeDataBannerEmoji1.listBitmap.contains(
                                null
                            )
                        ) {
                            containerView.findViewById<ImageView>(R.id.homeItemBannerBgEmoji1ImgRoot)
                                .setImageBitmap(mHomeDataBannerEmoji1.listBitmap.get(0))
                        }
                    }
                    "GLITCH_1" -> {
                        containerView.findViewById<RelativeLayout>(R.id.homeItemBannerGlitch1).visibility =
                            View.VISIBLE
                        if(!mHomeDataBannerGlitch1.listBitmap.isNullOrEmpty() && !mHomeDataBannerGlitch1.listBitmap.contains(null)) {
                            containerView.findViewById<ImageView>(R.id.homeItemBannerGlitch1ImgRoot)
                                .setImageBitmap(mHomeDataBannerGlitch1.listBitmap[0])
                        }
                    }
                }
            }
            // The banner click is attached on every bind, including when stopAllTimer is true. It
            // passes this bind's model to onClickBanner.
            LibClickAnimUtils.setOnCustomTouchViewAlphaNotOther(
                itemView,
                object : OnCustomClickListener {
                    override fun onCustomClick(v: View?, event: MotionEvent?) {
                        onClickBanner(homeDataModel)
                    }
                }
            )
        }

        /**
         * Hides each function's layout so that the branch in containerBanner shows exactly one. A
         * new banner function needs its layout added here, or a recycled row could show it
         * alongside another.
         */
        private fun hideAllLayoutBanner() {
            //set gone all layout
            containerView.findViewById<RelativeLayout>(R.id.homeItemBannerLayoutMagic1).visibility =
                View.GONE

            containerView.findViewById<RelativeLayout>(R.id.homeItemBannerCollageCreate1).visibility =
                View.GONE
            containerView.findViewById<RelativeLayout>(R.id.homeItemBannerChangeSky1).visibility =
                View.GONE
            containerView.findViewById<RelativeLayout>(R.id.homeItemBannerBackgroundChanger2).visibility =
                View.GONE

            containerView.findViewById<RelativeLayout>(R.id.homeItemBannerHair1).visibility =
                View.GONE

            containerView.findViewById<RelativeLayout>(R.id.homeItemBannerBackgroundEffect1).visibility =
                View.GONE
            containerView.findViewById<RelativeLayout>(R.id.homeItemBannerPip2).visibility =
                View.GONE
            containerView.findViewById<RelativeLayout>(R.id.homeItemBannerSpiral1).visibility =
                View.GONE
            containerView.findViewById<RelativeLayout>(R.id.homeItemBannerStory2).visibility =
                View.GONE

            containerView.findViewById<RelativeLayout>(R.id.homeItemBannerPortrait1).visibility =
                View.GONE
            containerView.findViewById<RelativeLayout>(R.id.homeItemBannerSticker1).visibility =
                View.GONE
            containerView.findViewById<RelativeLayout>(R.id.homeItemBannerFilter1).visibility =
                View.GONE
            containerView.findViewById<RelativeLayout>(R.id.homeItemBannerFramePhoto1).visibility =
                View.GONE
            containerView.findViewById<RelativeLayout>(R.id.homeItemBannerBgBlur1).visibility =
                View.GONE
            containerView.findViewById<RelativeLayout>(R.id.homeItemBannerCollageClassic1).visibility =
                View.GONE
            containerView.findViewById<RelativeLayout>(R.id.homeItemBannerBgEmoji1).visibility =
                View.GONE
            containerView.findViewById<RelativeLayout>(R.id.homeItemBannerGlitch1).visibility =
                View.GONE
            containerView.findViewById<RelativeLayout>(R.id.homeItemLayoutBannerText1).visibility =
                View.GONE
            containerView.findViewById<RelativeLayout>(R.id.homeItemLayoutBannerBrush1).visibility =
                View.GONE
            containerView.findViewById<RelativeLayout>(R.id.homeItemLayoutBannerChangeFace1).visibility =
                View.GONE
            containerView.findViewById<RelativeLayout>(R.id.homeItemBannerSlim1).visibility =
                View.GONE
        }

        /**
         * Cancels the timers and animators of the listed functions and resets their overlays. It
         * runs before any new function is started, and when the row is recycled.
         */
        fun cancelAllTimer() {
            // Each cancel helper touches only its own function's fields and overlay views, so
            // their order does not matter. Helpers may run on holders that never started that
            // function, because every field access uses ?. and the views exist in the banner
            // layout.
            cancelMagic1()
            cancelSky1()
            cancelBackgroundChanger2()
            cancelTimerHair1()
            cancelTimerSlim1()
            cancelBackgroundEffect1()
            cancelTimerPortrait1()
            cancelTimerSticker1()
            cancelTimerFilter1()
            cancelTimerFramePhoto1()
            cancelTimerBgBlur1()
        }

        private fun cancelTimerSticker1() {
            mSticker1Timer?.cancel()
            mSticker1TimeTask?.cancel()
            goneViewAnimSticker1()
        }

        /**
         * Both Filter1 folders are cancelled together, because a row may have run either one at
         * its last bind. Both overlays are then reset.
         */
        private fun cancelTimerFilter1() {
            mFilter1Folder1Timer?.cancel()
            mFilter1Folder1TimeTask?.cancel()
            mFilter1Folder1ViewAnimatorImg1?.cancel()
            mFilter1Folder1ViewAnimatorImg2?.cancel()
            mFilter1Folder1ViewAnimatorGone?.cancel()

            mFilter1Folder2Timer?.cancel()
            mFilter1Folder2TimeTask?.cancel()
            mFilter1Folder2ViewAnimatorImg1?.cancel()
            mFilter1Folder2ViewAnimatorGone?.cancel()

            goneViewAnimFilter1Folder1()
            goneViewAnimFilter1Folder2()
        }

        /**
         * Alpha is reset to 0 as well as the view being hidden. Folder 2 resets only visibility,
         * because its task sets a fresh fade from 0 each tick.
         */
        private fun goneViewAnimFilter1Folder1() {
            containerView.findViewById<ImageView>(R.id.homeItemBannerFilter1Folder1Anim1).alpha = 0F
            containerView.findViewById<ImageView>(R.id.homeItemBannerFilter1Folder1Anim1).visibility =
                View.GONE
        }

        private fun goneViewAnimFilter1Folder2() {
            containerView.findViewById<ImageView>(R.id.homeItemBannerFilter1Folder2Anim1).visibility =
                View.GONE
        }

        /**
         * After cancelling, the FramePhoto1 overlay is hidden. mPositionFramePhoto1 is left alone
         * because the FRAME_PHOTO_1 bind resets it.
         */
        private fun cancelTimerFramePhoto1() {
            mFramePhoto1Timer?.cancel()
            mFramePhoto1TimeTask?.cancel()
            mFramePhoto1ViewAnimatorImg1?.cancel()
            mFramePhoto1ViewAnimatorGone?.cancel()

            goneViewAnimFramePhoto1()
        }

        private fun goneViewAnimFramePhoto1() {
            containerView.findViewById<ImageView>(R.id.homeItemBannerFramePhoto1Anim1).visibility =
                View.GONE
        }

        private fun cancelTimerBgBlur1() {
            mBgBlur1Timer?.cancel()
            mBgBlur1TimeTask?.cancel()
            mBgBlur1AnimatorImg1?.cancel()
            mBgBlur1AnimatorImg2?.cancel()
            mBgBlur1AnimatorGone?.cancel()

            goneViewAnimBgBlur1()
        }

        /**
         * The layout width is set back to 0 and a layout is requested, so the next width animation
         * starts from a collapsed overlay. Hiding afterwards keeps it out of view until the next
         * tick makes it visible.
         */
        private fun goneViewAnimBgBlur1() {
            containerView.findViewById<ImageView>(R.id.homeItemBannerBgBlur1Anim1).let {
                it.layoutParams.width = 0
                it.requestLayout()
            }
            containerView.findViewById<ImageView>(R.id.homeItemBannerBgBlur1Anim1).visibility =
                View.GONE
        }


        private fun cancelTimerPortrait1() {
            mPortrait1Timer?.cancel()

            mPortrait1TimeTask?.cancel()
            mPortrait1AnimatorImg1?.cancel()
            mPortrait1AnimatorImg2?.cancel()
            mPortrait1AnimatorGone?.cancel()

            goneViewAnimPortrait1()
        }

        /**
         * Same reset as BgBlur1, applied to the Portrait1 folder 2 overlay. It is also called from
         * that overlay's shrink onStop.
         */
        private fun goneViewAnimPortrait1() {
            containerView.findViewById<ImageView>(R.id.homeItemBannerPortrait1Folder2Anim1).let {
                it.layoutParams.width = 0
                it.requestLayout()
            }

            containerView.findViewById<ImageView>(R.id.homeItemBannerPortrait1Folder2Anim1).visibility =
                View.GONE
        }

        private fun cancelBackgroundEffect1() {
            mBackgroundEffect1Timer?.cancel()
            mBackgroundEffect1TimeTask?.cancel()
            mBackgroundEffect1AnimatorImg1?.cancel()
            mBackgroundEffect1AnimatorImg2?.cancel()
            mBackgroundEffect1AnimatorGone?.cancel()

            goneViewAnimBackgroundEffect1()
        }

        /**
         * Collapses the BackgroundEffect1 overlay to width 0 and hides it. Only the cancel path
         * calls this, since that animation's shrink has no onStop.
         */
        private fun goneViewAnimBackgroundEffect1() {
            containerView.findViewById<ImageView>(R.id.homeItemBannerBackgroundEffect1Anim1).let {
                it.layoutParams.width = 0
                it.requestLayout()
            }

            containerView.findViewById<ImageView>(R.id.homeItemBannerBackgroundEffect1Anim1).visibility =
                View.GONE
        }

        /**
         * Hair1 and Slim1 swap bitmaps without animators, so cancelling only needs the Timer and
         * task. Their position index is kept.
         */
        private fun cancelTimerHair1() {
            mHair1Timer?.cancel()
            mHair1TimeTask?.cancel()
        }

        private fun cancelTimerSlim1() {
            mSlim1Timer?.cancel()
            mSlim1TimeTask?.cancel()
        }

        private fun cancelBackgroundChanger2() {
            mBackgroundChanger2Timer?.cancel()
            mBackgroundChanger2TimeTask?.cancel()
            mBackgroundChanger2AnimatorImg1?.cancel()
            mBackgroundChanger2AnimatorImg2?.cancel()
            mBackgroundChanger2AnimatorGone?.cancel()

            goneViewAnimBackgroundChanger2()
        }

        /**
         * Called both from cancelBackgroundChanger2 and from the onStop of the shrink animator.
         * Either way the overlay is left at width 0 and GONE.
         */
        fun goneViewAnimBackgroundChanger2() {
            containerView.findViewById<ImageView>(R.id.homeItemBannerBackgroundChanger2Anim1).let {
                it.layoutParams.width = 0
                it.requestLayout()
            }
            containerView.findViewById<ImageView>(R.id.homeItemBannerBackgroundChanger2Anim1).visibility =
                View.GONE
        }

        private fun cancelSky1() {
            mSky1Timer?.cancel()
            mSky1TimeTask?.cancel()
            mSky1AnimatorImg1?.cancel()
            mSky1AnimatorImg2?.cancel()
            mSky1AnimatorImg3?.cancel()
            mSky1AnimatorImg4?.cancel()

            goneViewAnimSky1()
        }

        /**
         * The three sky overlays are hidden but their alpha is left as it was. Each new cycle sets
         * alpha to 0 before showing them.
         */
        private fun goneViewAnimSky1() {
            containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1Anim1).visibility =
                View.GONE
            containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1Anim2).visibility =
                View.GONE
            containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1Anim3).visibility =
                View.GONE
        }


        private fun cancelMagic1() {
            mMagic1Folder2Timer?.cancel()
            mMagic1Folder2TimeTask?.cancel()
            mMagic1Folder2AnimatorImg1?.cancel()
            mMagic1Folder2AnimatorImg2?.cancel()
            goneViewAnimMagic1Folder2()
        }

        /**
         * Only visibility is reset. The Magic1 task sets alpha to 0 and makes the overlay visible
         * again at the start of each cycle.
         */
        private fun goneViewAnimMagic1Folder2() {
            containerView.findViewById<ImageView>(R.id.homeItemBannerMagic1Anim1).visibility =
                View.GONE
        }

        private fun goneViewAnimSticker1() {

        }
    }
}
