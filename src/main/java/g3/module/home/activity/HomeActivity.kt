/*
 * Runs an abstract full-screen home activity: it builds the online feed view, a strip of saved
 * photos, a bottom bar and a settings panel, and turns each tap on them into a call on
 * mHomeListener. onCreate needs a fixed order: the subclass's setUrl must fill BASE_URL_HOME and
 * URL_HOME_ONLINE before they are handed to the feed, and the ad containers must already be
 * assigned when createView reads them. Feed taps are routed by the funtion string of the tapped
 * section or item, either by substring tests or by exact matches. The photo strip lists .jpg and
 * .png files from ConstantsHome.PATH_FILE_SAVE_PHOTO, newest first, and is rescanned through
 * permissionSuccess after the storage permission flow. The splash, intro and tutorial methods only
 * forward to manageTutorial.
 */
package g3.module.home.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.orhanobut.hawk.Hawk

import g3.module.home.R
import g3.module.home.adapter.ImageHomeAdapter
import g3.module.home.appinterface.HomeListener
import g3.module.home.utils.ConstantsHome
import g3.module.home.utils.HomeUtils
import g3.module.libclickanim.clickutils.LibClickAnimUtils
import g3.module.libclickanim.clickutils.OnCustomClickListener
import g3.module.permissionutils.utils.PermissionAppUtils
import g3.module.permissionutils.utils.PermissionConstants
import g3.module.permissionutils.utils.PermissionResultListener
import g3.module.permissionutils.utils.RequestPermissionListener
import g3.module.permissionutils.utils.handleOnRequestPermissionResult
import g3.module.permissionutils.utils.requestPermissionsActivity
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.photoeditor.photomaker.module.homescreen.entities.MagicHomeDataModel
import g3.photoeditor.photomaker.module.homescreen.entities.MagicHomeProperty
import g3.photoeditor.photomaker.module.homescreen.entities.MagicHomePropertyListPhoto
import g3.photoeditor.photomaker.module.homescreen.appinterface.MagicHomeListener

import kotlinx.android.synthetic.main.layout_home_activity.*

import java.io.File

/**
 * Subclasses supply setUrl, loadAds and homeLoadAdsForRecyclerView and set mHomeListener; while
 * the listener is null, every tap handler here does nothing.
 */
abstract class HomeActivity : AppCompatActivity() {

    companion object {
        /**
         * Request code for the storage permission flow. The granted callbacks reload the gallery
         * only while this still equals 2001, so assigning another value makes a grant skip the
         * rescan.
         */
        var CODE_PERMISSION = 2001
        var LIST_PERMISSION: Array<String> = PermissionConstants.listPermissionsStorageNew

        /**
         * A feed's View all (the home's and the save screen's), to [mHomeListener]. The story and
         * collage branches read list_photo[0], so they need at least one photo. The frames branch
         * does not read the list.
         */
        fun onClickViewAllHome(mHomeListener: HomeListener?, homeDataModel: MagicHomeDataModel) {
            // The tests are substring checks in this order, so the first match wins; a funtion
            // matching none of the three makes the tap do nothing.
            if (homeDataModel.property.funtion.contains("_FRAMES")) {
                mHomeListener?.onViewAllMagicFrame()
            } else if (homeDataModel.property.funtion.contains("STORY_")) {
                mHomeListener?.onViewAllStory(homeDataModel.property.list_photo[0].cate)
            } else if (homeDataModel.property.funtion.contains("COLLAGE_")) {
                mHomeListener?.onViewAllCollage(homeDataModel.property.list_photo[0].cate)
            }
        }
    }

    /**
     * Splash length in milliseconds, returned by getTimeEndAnimationSplash1.
     */
    var timeEndAnimationSplash: Long = 2000L
    var mHomeListener: HomeListener? = null


    //Ads
    var mLayoutAds50: LinearLayout? = null
    /**
     * These containers are read once by createView during onCreate; layouts supplied later reach
     * the feed only through setAdsVip.
     */
    var mLayoutAds90: LinearLayout? = null
    var mLayoutAds180: LinearLayout? = null
    var mLayoutAdsSmall: LinearLayout? = null
    var mLayoutAdsLarger: LinearLayout? = null

    /**
     * Left empty here; setUrl is expected to fill this and URL_HOME_ONLINE before onCreate passes
     * them to the feed view.
     */
    var BASE_URL_HOME: String = ""
    var URL_HOME_ONLINE: String = ""
    /**
     * The list handed to ImageHomeAdapter; loadDataImageHome clears and refills this same instance
     * rather than replacing it, then notifies the adapter.
     */
    var mListImage: ArrayList<String> = arrayListOf()
    private var mImageHomeAdapter: ImageHomeAdapter? = null

    /**
     * The folder most recently scanned by loadDataImageHome.
     */
    var mPathFolderGalleryHome = ""

    abstract fun setUrl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the layout being set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        Hawk.init(this).build()
        setContentView(R.layout.layout_home_activity)
        setUrl()
        homeHomeScreenView.setUrl(BASE_URL_HOME, URL_HOME_ONLINE, "_HAWK_HOME")
        homeHomeScreenView.mMagicHomeListener = object : MagicHomeListener {
            // pos indexes the section's list_photo, and dispatch then uses that item's own
            // funtion, not the section's.
            override fun onClickSlideTop(data: MagicHomeDataModel, pos: Int) = onClickTypeSlideTop(data.property.list_photo[pos])
            override fun onClickSetting() { mHomeListener?.onClickSetting() }
            override fun onClickVip() { mHomeListener?.onClickVip() }
            // Banners pass the whole section funtion string, which onClickTypeBanner matches
            // exactly.
            override fun onClickBanner(data: MagicHomeDataModel) = onClickTypeBanner(data.property.funtion)
            override fun onClickList(data: MagicHomeDataModel, pos: Int) = onClickTypeList(data.property, pos)
            override fun onClickViewAll(data: MagicHomeDataModel) = onClickViewAllHome(mHomeListener, data)
            override fun onCallApiSuccess() {}
        }
        // Passes the ad containers as they stand at this point; any that are still null are passed
        // as null.
        homeHomeScreenView.createView(mLayoutAds50, mLayoutAds90, mLayoutAds180, mLayoutAdsSmall, mLayoutAdsLarger)
        homeLoadAdsForRecyclerView()
        initViewHome()
        resizeHome()
        onClick()
        onclickButtonFunction()
        // Loads the large native ad into llViewAdsShow, separately from the feed's own ad slots.
        InstanceConnectLibWithAds.loadAdsNative(
            llViewAdsShow,
            InstanceConnectLibWithAds.nativeLager
        )
    }

    private var isCameraClick = false


    fun hideIntro() {
        manageTutorial.hideSlide()
    }

    fun isShowTutorial(): Boolean {
        return manageTutorial.isShowView()
    }

    abstract fun loadAds(idAds: LinearLayout)
    abstract fun homeLoadAdsForRecyclerView()
    fun showSplash() {
        manageTutorial.showSplash()
    }

    fun showIntro(isInter: Boolean, isOpenAds: Boolean) {
        manageTutorial.showIntro(isInter, isOpenAds)
    }

    fun cancelTimeOpenIntro() {
        // When no countdown is held, the safe call makes this do nothing.
        manageTutorial.countTimeOpenAds?.cancel()
    }

    fun getTimeEndAnimationSplash1(): Long {
        return timeEndAnimationSplash
    }

    fun onStopRvView() {
        homeHomeScreenView.onStopRvView()
    }

    fun onResumeRvView() {
        homeHomeScreenView.onResumeRvView()
    }

    /**
     * Hàm setLayout ads vip
     *
     * @param ads50 layout ads 50
     * @param ads90 layout ads 90
     * @param ads180 layout ads 180
     * @param adsSmall layout ads small
     * @param adsLarger layout ads larger
     * @param isVip trạng thái vip
     */
    fun setAdsVip(
        ads50: LinearLayout?,
        ads90: LinearLayout?,
        ads180: LinearLayout?,
        adsSmall: LinearLayout?,
        adsLarger: LinearLayout?,
        isVip: Boolean
    ) {
        homeHomeScreenView?.setLayoutAds(ads50, ads90, ads180, adsSmall, adsLarger, isVip)
    }

    /**
     * Posts to the main looper, so data runs on the UI thread after time milliseconds, whatever
     * thread calls this. The Handler is not kept, so the post cannot be removed later.
     */
    fun delayTime(data: () -> Unit, time: Long) {
        Handler(Looper.getMainLooper()).postDelayed({
            data.invoke()
        }, time)
    }

    /**
     * Each view gets LibClickAnimUtils' touch handling with a scale animation, and the tap is
     * forwarded to one HomeListener callback.
     */
    private fun onclickButtonFunction() {
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            mgHomeImgSetting,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mHomeListener?.onClickSetting()
                }
            })

        // Reaches the same onBannerBackgroundChange callback as the "BACKGROUND_CHANGER_2" feed
        // banner.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            imgChangeColor,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mHomeListener?.onBannerBackgroundChange()
                }
            })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            imgRateApp,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mHomeListener?.onRate()
                }
            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            mgLayoutViewAllHome,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mHomeListener?.onClickViewAll()
                }
            })

        // The "no photos yet" placeholder opens the photo editor, the same action as
        // mgLayoutPhotoEditor.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            mgLayoutNoImageHome,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mHomeListener?.onClickPhotoEditor()
                }
            })

        // Shares onClickViewAll with mgLayoutViewAllHome, and llRateApp below shares onRate with
        // imgRateApp.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            llMyPhoto,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mHomeListener?.onClickViewAll()
                }
            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            llRateApp,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mHomeListener?.onRate()
                }
            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            llShareApp,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mHomeListener?.onClickShareApp()
                }
            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            llUpdateVip,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mHomeListener?.onClickVip()
                }
            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            mgLayoutPolicySettingHome,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mHomeListener?.onClickPolicyHomeSetting()
                }
            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            mgLayoutFeedbackSettingHome,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mHomeListener?.onClickCheckFeedbackHomeSetting()
                }
            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            mgLayoutRestoreSettingHome,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mHomeListener?.onClickRestoreHomeSetting()
                }
            })
    }

    private fun onClick() {

        // An empty listener makes the loading overlay consume taps, so the views beneath it get
        // none while it is shown.
        layoutLoadingHome.setOnClickListener { }


        mgLayoutPhotoEditor.setOnClickListener {
            mHomeListener?.onClickPhotoEditor()
        }

        mgLayoutMoreTools.setOnClickListener {
            mHomeListener?.onMoreTools()
        }

        mgLayoutCamera.setOnClickListener {
            isCameraClick = true
            mHomeListener?.onCamera()
        }
    }

    /**
     * Sizes the bottom bar from the screen width alone. toInt truncates: on a 1080 px wide screen
     * the bar is 1080 by 209, because 1080 × 0.194444444444444 comes out just under 210. The
     * shadow is 150 px tall and the camera button is 180 by 180.
     */
    fun resizeHome() {
        val displayMatric = HomeUtils().getDisplayMetrics()
        val width = displayMatric.widthPixels
        val height: Int = (width * 0.194444444444444).toInt()
        HomeUtils().resizeViewByPixel(mgLayoutBottomBar, width, height)
        HomeUtils().resizeViewByPixel(
            mgLayoutBottomBarShadow, width,
            (width * 0.138888888888889).toInt()
        )
        HomeUtils().resizeViewByPixel(
            mgLayoutCamera,
            (width * 0.166666666666667).toInt(),
            (width * 0.166666666666667).toInt()
        )
    }

    private fun initViewHome() {
        // Whatever the adapter passes to showFullImage is forwarded unchanged to galleryHomeClick.
        mImageHomeAdapter = ImageHomeAdapter(mListImage, showFullImage = {
            mHomeListener?.galleryHomeClick(it)
        })

        mgRcvImageHome?.apply {
            adapter = mImageHomeAdapter
        }
        loadDataImageHome()
        // The scan above runs synchronously on the main thread, so the loading overlay is hidden
        // only after the folder has been read.
        layoutLoadingHome.visibility = View.GONE
    }

    private fun loadDataImageHome() {
        // The path is re-read from ConstantsHome on every scan, so a change there takes effect on
        // the next rescan.
        mPathFolderGalleryHome = ConstantsHome.PATH_FILE_SAVE_PHOTO
        mListImage.clear()
        val f = File(mPathFolderGalleryHome)
        val fileNames = f.list()
        if (f.exists()) {
            val listFile: Array<File>? = f.listFiles()
            // An existing but empty folder shows the same placeholder as a missing one.
            if (listFile.isNullOrEmpty()) {
                visibleViewCreateImageHome()
            } else {
                // Chỉ lấy ảnh .jpg và .png
                for (name in fileNames) {
                    // The match ignores case and checks only the suffix: "A.PNG" is kept, while
                    // "b.jpeg" and "c.webp" are skipped.
                    if (name.toLowerCase().endsWith(".jpg") || name.toLowerCase().endsWith(".png")) {
                        // A File's string form is its path, so each entry reads folder/name.
                        mListImage.add("$f/$name")
                    }
                }

                // Newest first.
                mListImage.sortByDescending { File(it).lastModified() }
                mgLayoutNoImageHome.visibility = View.GONE
                showViewAllHome()
                mImageHomeAdapter?.notifyDataSetChanged()
            }
        } else {
            visibleViewCreateImageHome()
        }
    }

    private fun visibleViewCreateImageHome() {
        // The list was cleared above, so the strip drops the photos it showed.
        mImageHomeAdapter?.notifyDataSetChanged()
        mgLayoutNoImageHome.visibility = View.VISIBLE
        mgLayoutViewAllHome.visibility = View.GONE
        tvMyAlbum.visibility = View.GONE
    }

    private fun showViewAllHome() {
        // Debug log of how many images were found.
        Log.d("LOC_DP", "list = ${mListImage.size}")
        if (mListImage.size > 0) {
            mgLayoutViewAllHome.visibility = View.VISIBLE
            tvMyAlbum.visibility = View.VISIBLE
            mgRcvImageHome.visibility = View.VISIBLE
            mgLayoutNoImageHome.visibility = View.GONE
        } else {
            mgLayoutViewAllHome.visibility = View.GONE
            tvMyAlbum.visibility = View.GONE
            mgLayoutNoImageHome.visibility = View.VISIBLE
            mgRcvImageHome.visibility = View.GONE
        }
    }

    /**
     * Substring tests in a fixed order, first match wins: a funtion containing both "_FRAMES" and
     * "SKY_" goes to onListMagic. pos must be a valid index into list_photo, otherwise the list
     * access throws. A funtion matching none of the tests does nothing.
     */
    private fun onClickTypeList(propertyResponseModel: MagicHomeProperty, pos: Int) {
        if (propertyResponseModel.funtion.contains("_FRAMES")) {
            mHomeListener?.onListMagic(
                propertyResponseModel.list_photo[pos].index,
                propertyResponseModel.list_photo[pos].cate
            )
        } else if (propertyResponseModel.funtion.contains("SKY_")) {
            mHomeListener?.onListSky(
                propertyResponseModel.list_photo[pos].index,
                propertyResponseModel.list_photo[pos].cate
            )
        } else if (propertyResponseModel.funtion.contains("_FILTER")) {
            mHomeListener?.onListFilter(
                propertyResponseModel.list_photo[pos].index,
                propertyResponseModel.list_photo[pos].cate
            )
        } else if (propertyResponseModel.funtion.contains("STORY_")) {
            mHomeListener?.onListStory(
                propertyResponseModel.list_photo[pos].index,
                propertyResponseModel.list_photo[pos].cate
            )
        } else if (propertyResponseModel.funtion.contains("COLLAGE_")) {
            mHomeListener?.onListCollage(
                propertyResponseModel.list_photo[pos].index,
                propertyResponseModel.list_photo[pos].cate
            )
        } else if (propertyResponseModel.funtion.contains("PIP_")) {
            mHomeListener?.onListPip(
                propertyResponseModel.list_photo[pos].index,
                propertyResponseModel.list_photo[pos].cate
            )
        } else if (propertyResponseModel.funtion.contains("BACKGROUND_CHANGER_")) {
            mHomeListener?.onListBackground(
                propertyResponseModel.list_photo[pos].index,
                propertyResponseModel.list_photo[pos].cate
            )
        } else if (propertyResponseModel.funtion.contains("BACKGROUND_EMOJI_")) {
            mHomeListener?.onListBackgroundEmoji(
                propertyResponseModel.list_photo[pos].index,
                propertyResponseModel.list_photo[pos].cate
            )
        }
    }


    private fun onClickTypeBanner(funtion: String) {
        // Exact, case-sensitive matches: "Slim_1" matches only with that casing, and "FILTER_2"
        // falls to else and is ignored. The story and collage-create banners pass an empty
        // category.
        when (funtion) {
            "FRAME_PHOTO_1" -> mHomeListener?.onBannerFramePhoto()
            "TEXT_1" -> mHomeListener?.onBannerText()
            "COLLAGE_CLASSIC_1" -> mHomeListener?.onBannerCollageClassic()
            "Slim_1" -> mHomeListener?.onBannerSlim()
            "STICKER_1" -> mHomeListener?.onBannerSticker()
            "SPIRAL_1" -> mHomeListener?.onBannerSpiral()
            "STORY_2" -> mHomeListener?.onBannerStory("")
            "BACKGROUND_EFFECT_1" -> mHomeListener?.onBannerBackgroundEffect()
            "BACKGROUND_CHANGER_2" -> mHomeListener?.onBannerBackgroundChange()
            "EMOJI_1" -> mHomeListener?.onBannerBackgroundEmoji()
            "CHANGE_SKY_1" -> mHomeListener?.onBannerSky()
            "BLUR_BACKGROUNG_1" -> mHomeListener?.onBannerBackgroundBlur()
            "FILTER_1" -> mHomeListener?.onBannerFilter()
            "PIP_2" -> mHomeListener?.onBannerPip()
            "GLITCH_1" -> mHomeListener?.onBannerGlitch()
            "CHANGE_FACE_1" -> mHomeListener?.onBannerChangeFace()
            "BRUSH_1" -> mHomeListener?.onBannerBrush()
            "PORTRAIT_1" -> mHomeListener?.onBannerPortrait()
            "COLLAGE_CREATE_1" -> mHomeListener?.onBannerCollageCreate("")
            "MAGIC_1" -> mHomeListener?.onBannerMagic()
            "HAIR_1" -> mHomeListener?.onBannerHair()
            else -> {
            }
        }
    }

    private fun onClickTypeSlideTop(itemData: MagicHomePropertyListPhoto) {
        // Matches the tapped slide item's own funtion exactly; unlisted values are ignored.
        when (itemData.funtion) {
            "SLIDE_FRAME_CLASSIC" -> mHomeListener?.onBannerFramePhoto()
            "SLIDE_FILTER" -> mHomeListener?.onBannerFilter()
            "SLIDE_COLLAGE_CLASSIC" -> mHomeListener?.onBannerCollageClassic()
            "SLIDE_CHANGE_BACKGROUND" -> mHomeListener?.onBannerBackgroundChange()
            "SLIDE_CREATIVE_COLLAGE" -> mHomeListener?.onBannerCollageCreate("")
            else -> {
            }
        }
    }

    fun backPressUiHome(onBackSuccess: () -> Unit) {
        // Runs the callback at once, with no check of its own.
        onBackSuccess.invoke()
    }

    fun permissionSuccess() {
        // Rescans the save folder and refreshes the strip; every permission path in this class
        // ends here.
        loadDataImageHome()
    }


    fun requestMultiplePermissionWithListener(requestCode: Int, permissions: Array<String>) {
        // Runtime permissions exist only from Android 6.0 (API 23). Below that they are granted at
        // install time, and this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissionsActivity(
                this, permissions,
                requestCode, object : RequestPermissionListener {
                    // The rationale dialog's allow action repeats the request; its other action
                    // only shows the permission notice.
                    override fun onPermissionRationaleShouldBeShown(requestPermission: () -> Unit) {
                        PermissionAppUtils.showDialogAllow(this@HomeActivity, {
                            requestPermission()
                        }, {
                            Toast.makeText(
                                this@HomeActivity,
                                resources.getString(R.string.mg_home_permission),
                                Toast.LENGTH_SHORT
                            ).show()
                        })
                    }

                    // After a permanent denial, only the app settings screen can grant the
                    // permission, so the dialog offers to open it.
                    override fun onPermissionPermanentlyDenied(openAppSetting: () -> Unit) {
                        PermissionAppUtils.showDialogDenied(this@HomeActivity, {
                            openAppSetting()
                        }, {
                            Toast.makeText(
                                this@HomeActivity,
                                resources.getString(R.string.mg_home_permission),
                                Toast.LENGTH_SHORT
                            ).show()
                        })

                    }

                    override fun onPermissionGranted() {
                        if (CODE_PERMISSION == 2001) {
                            permissionSuccess()
                        }
                    }
                }
            )
        }
    }

    /**
     * The result is matched against CODE_PERMISSION, so results for other request codes are left
     * to handleOnRequestPermissionResult.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        handleOnRequestPermissionResult(
            this, CODE_PERMISSION, requestCode, permissions, grantResults,
            object : PermissionResultListener {
                // Both refusal branches show the same notice and then still call permissionSuccess
                // to rescan the folder.
                override fun onPermissionRationaleShouldBeShown() {
                    Toast.makeText(
                        this@HomeActivity,
                        resources.getString(R.string.mg_home_permission),
                        Toast.LENGTH_SHORT
                    ).show()
                    permissionSuccess()
                }

                override fun onPermissionPermanentlyDenied() {
                    Toast.makeText(
                        this@HomeActivity,
                        resources.getString(R.string.mg_home_permission),
                        Toast.LENGTH_SHORT
                    ).show()
                    permissionSuccess()
                }

                override fun onPermissionGranted() {
                    if (CODE_PERMISSION == 2001) {
                        permissionSuccess()
                    }
                }
            })
    }

    /**
     * Only a RESULT_OK return for the literal request code 2001 restarts the permission request,
     * using the current CODE_PERMISSION and LIST_PERMISSION values.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2001) {
                requestMultiplePermissionWithListener(CODE_PERMISSION, LIST_PERMISSION)
            }
        }
    }

}
