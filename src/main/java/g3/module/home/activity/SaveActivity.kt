/*
 * Serves as the base screen shown after a photo is saved: it shows the saved image and its path,
 * sends button taps to mSaveListener, and sends taps on the embedded MagicHomeScreenView feed to
 * mHomeListener. Subclasses supply setUrl and getPathImage, which onCreate calls after the layout
 * is set and before any view is wired. Both listeners stay null until something assigns them, and
 * the ?. calls then ignore taps. startAutoStart drives a ViewPager and a SeekBar from one shared
 * Timer whose ticks are posted to handler, with currentPage, count and mProcess carrying the slide
 * state between ticks.
 */
package g3.module.home.activity

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import g3.module.home.R
import g3.module.home.appinterface.HomeListener
import g3.module.home.appinterface.SaveListener
import g3.module.home.dialog.DialogBackSave
import g3.module.home.utils.HomeUtils
import g3.module.libclickanim.clickutils.LibClickAnimUtils
import g3.module.libclickanim.clickutils.OnCustomClickListener
import g3.photoeditor.photomaker.module.homescreen.appinterface.MagicHomeListener
import g3.photoeditor.photomaker.module.homescreen.entities.MagicHomeDataModel
import g3.photoeditor.photomaker.module.homescreen.entities.MagicHomeProperty
import g3.photoeditor.photomaker.module.homescreen.ui.MagicHomeScreenView

import java.util.Locale
import java.util.Timer
import java.util.TimerTask

abstract class SaveActivity : AppCompatActivity() {
    /**
     * Receives every tap on the save screen's own buttons. While it is null those taps do nothing.
     */
    var mSaveListener: SaveListener? = null
    /**
     * Set by setData and read at tap time by the share buttons, so a share tap passes the path
     * held when the button is pressed.
     */
    var mPathImage: String = ""
    var mPathShare: String = ""
    /**
     * Index of the next page startAutoStart moves to. It resets to 0 on the tick after it reaches
     * Integer.MAX_VALUE, so the post-increment never overflows.
     */
    private var currentPage = 0
    private var mPagerSave: ViewPager? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window feature is requested before setContentView because features cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.layout_save_activity)
        // The subclass hooks run after setContentView, so they can look up views, and before the
        // click wiring and feed setup.
        setUrl()
        getPathImage()
        initView()
        onClick()
        getDataSave()
        initViewMagic()

    }

    abstract fun getPathImage()

    abstract  fun setUrl()

    abstract fun saveLoadAdsForRecyclerView()

    /**
     * Hands the five ad containers and the VIP flag to the feed view. If the layout has no
     * magicHomeScreenViewSave, findViewById returns null and the call is skipped.
     */
    fun setAdsVip(
        ads50: LinearLayout?,
        ads90: LinearLayout?,
        ads180: LinearLayout?,
        adsSmall: LinearLayout?,
        adsLarger: LinearLayout?,
        isVip: Boolean
    ) {
        val magicViewPaper = findViewById<MagicHomeScreenView>(R.id.magicHomeScreenViewSave)
        if (magicViewPaper != null) {
            magicViewPaper.setLayoutAds(
                ads50,
                ads90,
                ads180,
                adsSmall,
                adsLarger,
                isVip
            )
        }
    }

    var mHomeListener: HomeListener? = null

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * Runnable posted from the Timer thread runs there rather than on the Timer thread.
     */
    val handler = Handler()
    private var mTimerTask: TimerTask? = null


    /**
     * Read once when the activity is constructed, so a locale change during the activity's life is
     * not reflected here.
     */
    val mLanguagename: String = Locale.getDefault().language
    var mListImageViewPage = ArrayList<String>()
    fun startAutoStart(
        mPager: ViewPager,
        size: Int,
        mgSeekBarSlideTop: SeekBar
    ) {
        // Cancelling the previous task first keeps at most one slide task running when
        // startAutoStart is called again. A cancelled task runs no further ticks.
        if (mTimerTask != null) {
            mTimerTask!!.cancel()
        }
        val update = Runnable {
            if (currentPage == Integer.MAX_VALUE) {
                currentPage = 0
                mgSeekBarSlideTop.progress = 1

            }
            // Both calls target the same index. The post-increment in the second call means this
            // tick shows currentPage and the next tick shows currentPage + 1.
            mPager.setCurrentItem(currentPage)
            mPager.setCurrentItem(currentPage++, true)
            // The SeekBar follows count, not the page. With size = 4, successive ticks set
            // progress 1, 2, 3, 1, 2, 3, because count wraps back to 1 as soon as it reaches size.
            mProcess = count
            mgSeekBarSlideTop.progress = mProcess
            count += 1
            if (count == size) {
                count = 1
            }
        }
        mTimerTask = object : TimerTask() {
            override fun run() {
                handler.post(update)
            }
        }
        // The first tick comes after 1000 ms and the next ones every 2000 ms. Calling this after
        // onDestroy throws IllegalStateException, because scheduling on a cancelled Timer is
        // rejected.
        swipeTimer.scheduleAtFixedRate(mTimerTask, 1000, 2000)
    }

    /**
     * One Timer thread is shared by every schedule; cancelling a task stops its runs but leaves
     * the Timer alive until onDestroy cancels it.
     */
    val swipeTimer = Timer()

    override fun onDestroy() {
        // Cancelling the Timer discards future ticks, but a Runnable already posted to handler can
        // still run once.
        swipeTimer.cancel()
        super.onDestroy()
    }

    /** The save feed's taps go the way the home screen's go, to mHomeListener. */
    private fun initViewMagic() {
        // Unlike setAdsVip, this assumes the feed view exists in the layout. A missing view makes
        // the property assignment throw.
        findViewById<MagicHomeScreenView>(R.id.magicHomeScreenViewSave).mMagicHomeListener = object : MagicHomeListener {
            // A top-slide tap uses the function string of the tapped photo, while a banner tap
            // uses the function string of the whole item. Both go through the same exact-match
            // table.
            override fun onClickSlideTop(data: MagicHomeDataModel, pos: Int) = onClickTypeBanner(data.property.list_photo[pos].funtion)
            override fun onClickSetting() { mHomeListener?.onClickSetting() }
            override fun onClickVip() { mHomeListener?.onClickVip() }
            override fun onClickBanner(data: MagicHomeDataModel) = onClickTypeBanner(data.property.funtion)
            override fun onClickList(data: MagicHomeDataModel, pos: Int) = onClickTypeList(data.property, pos)
            override fun onClickViewAll(data: MagicHomeDataModel) = HomeActivity.onClickViewAllHome(mHomeListener, data)
            // A successful feed load triggers no action on this screen.
            override fun onCallApiSuccess() {}
        }
    }


    private fun onClickTypeList(
        propertyResponseModel: MagicHomeProperty,
        pos: Int
    ) {
        // Branches are tested in order and the first substring match wins, so a function string
        // containing both "_FILTER" and "COLLAGE_" goes to onListFilter. The match is
        // case-sensitive, and a string matching none of them is ignored.
        when {
            propertyResponseModel.funtion.contains("_FRAMES", false) -> {
                // Throws if pos is outside list_photo.
                mHomeListener?.onListMagic(
                    propertyResponseModel.list_photo[pos].index,
                    propertyResponseModel.list_photo[pos].cate
                )
            }
            propertyResponseModel.funtion.contains("SKY_", false) -> {
                mHomeListener?.onListSky(
                    propertyResponseModel.list_photo[pos].index,
                    propertyResponseModel.list_photo[pos].cate
                )
            }
            propertyResponseModel.funtion.contains("_FILTER", false) -> {
                mHomeListener?.onListFilter(
                    propertyResponseModel.list_photo[pos].index,
                    propertyResponseModel.list_photo[pos].cate
                )
            }
            propertyResponseModel.funtion.contains("STORY_", false) -> {
                mHomeListener?.onListStory(
                    propertyResponseModel.list_photo[pos].index,
                    propertyResponseModel.list_photo[pos].cate
                )
            }
            propertyResponseModel.funtion.contains("COLLAGE_", false) -> {
                mHomeListener?.onListCollage(
                    propertyResponseModel.list_photo[pos].index,
                    propertyResponseModel.list_photo[pos].cate
                )
            }
            propertyResponseModel.funtion.contains("PIP_", false) -> {
                mHomeListener?.onListPip(
                    propertyResponseModel.list_photo[pos].index,
                    propertyResponseModel.list_photo[pos].cate
                )
            }
        }
    }

    private fun onClickTypeBanner(funtionBanner: String) {
        // Matches the whole string exactly and is case-sensitive. An unknown value falls through
        // with no call. STORY_2 and COLLAGE_CREATE_1 pass an empty string argument.
        when (funtionBanner) {
            "FRAME_PHOTO_1" -> {
                mHomeListener?.onBannerFramePhoto()
            }
            "TEXT_1" -> {
                mHomeListener?.onBannerText()
            }
            "COLLAGE_CLASSIC_1" -> {
                mHomeListener?.onBannerCollageClassic()
            }
            "SPIRAL_1" -> {
                mHomeListener?.onBannerSpiral()
            }
            "STORY_2" -> {
                mHomeListener?.onBannerStory("")
            }
            "BACKGROUND_EFFECT_1" -> {
                mHomeListener?.onBannerBackgroundEffect()
            }
            "BACKGROUND_CHANGER_2" -> {
                mHomeListener?.onBannerBackgroundChange()
            }
            "EMOJI_1" -> {
                mHomeListener?.onBannerBackgroundEmoji()
            }
            "CHANGE_SKY_1" -> {
                mHomeListener?.onBannerSky()
            }
            "BLUR_BACKGROUNG_1" -> {
                mHomeListener?.onBannerBackgroundBlur()
            }
            "FILTER_1" -> {
                mHomeListener?.onBannerFilter()
            }
            "PIP_2" -> {
                mHomeListener?.onBannerPip()
            }
            "BRUSH_1" -> {
                mHomeListener?.onBannerBrush()
            }
            "PORTRAIT_1" -> {
                mHomeListener?.onBannerPortrait()
            }
            "COLLAGE_CREATE_1" -> {
                mHomeListener?.onBannerCollageCreate("")
            }
            "MAGIC_1" -> {
                mHomeListener?.onBannerMagic()
            }
            "HAIR_1" -> {
                mHomeListener?.onBannerHair()
            }

        }
    }

    private fun getDataSave() {

    }

    private fun onClick() {
        // The back control finishes the activity directly, without consulting mSaveListener.
        val mgIcBack = findViewById<RelativeLayout>(R.id.ic_back_beauty)
        // Every tappable view on this screen is registered through this same helper, with a
        // listener that forwards the tap to one method.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            mgIcBack,
            object : OnCustomClickListener {
                override fun onCustomClick(view: View?, motionEvent: MotionEvent?) {
                    clickBack()
                }
            })
        val mgCardImage = findViewById<CardView>(R.id.mgLayoutCarViewImage)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            mgCardImage,
            object : OnCustomClickListener {
                override fun onCustomClick(view: View?, motionEvent: MotionEvent?) {
                    mSaveListener?.onShowImage()
                }
            })
        val mgLayoutHomeSave = findViewById<RelativeLayout>(R.id.mgLayoutHomeSave)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            mgLayoutHomeSave,
            object : OnCustomClickListener {
                override fun onCustomClick(view: View?, motionEvent: MotionEvent?) {
                    mSaveListener?.onClickHome()
                }
            })

        val mgLayoutEditSave = findViewById<LinearLayout>(R.id.mgLayoutEditSave)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            mgLayoutEditSave,
            object : OnCustomClickListener {
                override fun onCustomClick(view: View?, motionEvent: MotionEvent?) {
                    mSaveListener?.onClickEdit()
                }
            })

        val mgLayoutCollageSave = findViewById<LinearLayout>(R.id.mgLayoutCollageSave)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            mgLayoutCollageSave,
            object : OnCustomClickListener {
                override fun onCustomClick(view: View?, motionEvent: MotionEvent?) {
                    mSaveListener?.onClickCollage()
                }
            })

        val mgLayoutShareSave = findViewById<LinearLayout>(R.id.mgLayoutShareSave)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            mgLayoutShareSave,
            object : OnCustomClickListener {
                override fun onCustomClick(view: View?, motionEvent: MotionEvent?) {
                    mSaveListener?.onClickShare()
                }
            })

        val mgLayoutMoreToolsSave = findViewById<LinearLayout>(R.id.mgLayoutMoreToolsSave)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            mgLayoutMoreToolsSave,
            object : OnCustomClickListener {
                override fun onCustomClick(view: View?, motionEvent: MotionEvent?) {
                    mSaveListener?.onClickMoreTool()
                }
            })

        val btnShareFacebook = findViewById<LinearLayout>(R.id.btnShareFacebook)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            btnShareFacebook,
            object : OnCustomClickListener {
                override fun onCustomClick(view: View?, motionEvent: MotionEvent?) {
                    // Each social share button passes mPathImage as it stands when tapped, so it
                    // sees the saved path only after setData has run.
                    mSaveListener?.onClickFacebook(mPathImage)
                }
            })

        val btnShareInstagram = findViewById<LinearLayout>(R.id.btnShareInstagram)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            btnShareInstagram,
            object : OnCustomClickListener {
                override fun onCustomClick(view: View?, motionEvent: MotionEvent?) {
                    mSaveListener?.onClickInstagram(mPathImage)
                }
            })

        val btnShareTwitter = findViewById<LinearLayout>(R.id.btnShareTwitter)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            btnShareTwitter,
            object : OnCustomClickListener {
                override fun onCustomClick(view: View?, motionEvent: MotionEvent?) {
                    mSaveListener?.onClickTwitter(mPathImage)
                }
            })

        val btnShareMessage = findViewById<LinearLayout>(R.id.btnShareMessage)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            btnShareMessage,
            object : OnCustomClickListener {
                override fun onCustomClick(view: View?, motionEvent: MotionEvent?) {
                    mSaveListener?.onClickMessage(mPathImage)
                }
            })

        val btnShareMore = findViewById<LinearLayout>(R.id.btnShareMore)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            btnShareMore,
            object : OnCustomClickListener {
                override fun onCustomClick(view: View?, motionEvent: MotionEvent?) {
                    mSaveListener?.onClickMore(mPathImage)
                }
            })

        val imgRateApp = findViewById<ImageView>(R.id.imgRateApp)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            imgRateApp,
            object : OnCustomClickListener {
                override fun onCustomClick(view: View?, motionEvent: MotionEvent?) {
                    mSaveListener?.onClickRate()
                }
            })
    }

    private fun initView() {
        // The card is 28% of the screen width, and its height is the width divided by 0.83. On a
        // 1080 px wide display that gives 302.4 by about 364.3, and toInt truncates these to 302
        // by 364.
        val cardWidth: Double = HomeUtils().getDisplayMetrics().widthPixels * 0.28
        val cardHeight = cardWidth / 0.83
        val homeUtils = HomeUtils()
        val mgLayoutCarViewImage = findViewById<CardView>(R.id.mgLayoutCarViewImage)
        homeUtils.resizeViewByPixel(mgLayoutCarViewImage, cardWidth.toInt(), cardHeight.toInt())
    }

    /**
     * count and mProcess are the slide counters used by startAutoStart. count starts at 1, so the
     * first tick sets the SeekBar progress to 1.
     */
    var count = 1
    var mProcess = 0
    fun setData(mPhotoSavedPath: String) {
        mPathImage = mPhotoSavedPath


        Log.d("LOC_VP", "mPhotoSavedPath=$mPhotoSavedPath")
        // The image is loaded without using Glide's memory cache, so a file saved again under the
        // same path is not served from memory. The disk cache keeps both the source data and the
        // resized result.
        Glide.with(this).load(mPathImage)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(true)
            .into(findViewById<ImageView>(R.id.mgImgLoadSave))
        val tvPath = findViewById<TextView>(R.id.mgTvSavePath)
        tvPath.text = mPathImage
    }

    private fun clickBack() {
        finish()
    }

    /**
     * Back is routed to clickBack instead of super, so the system back action also ends in
     * finish().
     */
    override fun onBackPressed() {
        clickBack()
    }

    var mDialogBackSave: DialogBackSave? = null
 var BASE_URL_HOME = ""
    var URL_HOME_ONLINE = ""

}
