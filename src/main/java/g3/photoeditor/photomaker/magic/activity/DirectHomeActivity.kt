package g3.photoeditor.photomaker.magic.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.LinearLayout

import g3.module.home.activity.HomeActivity
import g3.module.home.appinterface.HomeListener
import g3.module.home.tutorial.ManagerIntroStart
import g3.module.home.utils.ConstantsHome
import g3.module.pickimage.activity.PickImageActivity
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.activity.BlurActivity
import g3.photoeditor.photomaker.changebackground.ChangeBackgroundActivity
import g3.photoeditor.photomaker.magic.beauty.BeautyEditorActivity
import g3.photoeditor.photomaker.magic.utils.ConstantMagic
import g3.photoeditor.photomaker.magic.vip.InApp
import g3.photoeditor.photomaker.magic.vip.VipUtils

import kotlinx.android.synthetic.main.layout_home_activity.*

/**
 * The launcher: the home screen with this app's URLs, ads and routes. A tool goes through the
 * picker to the editor at that tool.
 */
class DirectHomeActivity : HomeActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		mHomeListener = homeListener
		// The first launch goes on from the splash to the intro, the second to the rate screen.
		manageTutorial.setIntroListener(object : ManagerIntroStart.IntroListener {
			override fun onNext() {
				showIntro(false, false)
			}
		})
	}

	override fun onResume() {
		super.onResume()
		onResumeRvView()
	}

	override fun onStop() {
		super.onStop()
		onStopRvView()
	}

	override fun setUrl() {
		ConstantMagic.setFolder(packageName)
		BASE_URL_HOME = ConstantMagic.BASE_URL_HOME
		URL_HOME_ONLINE = ConstantMagic.URL_HOME_ONLINE
	}

	override fun loadAds(idAds: LinearLayout) {
		InstanceConnectLibWithAds.loadAdsNative(idAds, InstanceConnectLibWithAds.nativeSmall)
	}

	/** Ad rows of the feed get native ads, unless the user is VIP. */
	override fun homeLoadAdsForRecyclerView() {
		if (!InApp.isVip()) {
			mLayoutAdsSmall = LinearLayout(this).also { InstanceConnectLibWithAds.loadAdsNative(it, InstanceConnectLibWithAds.nativeSmall) }
			mLayoutAds180 = LinearLayout(this).also { InstanceConnectLibWithAds.loadAdsNative(it, InstanceConnectLibWithAds.native180) }
			mLayoutAdsLarger = LinearLayout(this).also { InstanceConnectLibWithAds.loadAdsNative(it, InstanceConnectLibWithAds.nativeLager) }
		}
		setAdsVip(mLayoutAds50, mLayoutAds90, mLayoutAds180, mLayoutAdsSmall, mLayoutAdsLarger, InApp.isVip())
	}

	private fun openStore() {
		startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
	}

	/** The editor to open on the photo the picker returns: its tool and, from a list, the item. */
	private var editIntent: Intent? = null

	private fun pickThenEdit(cate: String? = null, index: Int = 0, dataCate: String? = null) {
		editIntent = Intent(this, BeautyEditorActivity::class.java).putExtra(ConstantMagic.BEAUTY_CATE, cate)
			.putExtra(ConstantMagic.DATA_FRAME_INDEX, index).putExtra(ConstantMagic.DATA_FRAME_CATE, dataCate)
		startActivityForResult(Intent(this, DirectPickImageActivity::class.java)
			.putExtra(PickImageActivity.KEY_PICK_IMAGE, PickImageActivity.PICK_A_PHOTO), 110)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		val path = data?.getStringArrayListExtra(PickImageActivity.KEY_GET_IMAGE)?.firstOrNull()
		if (requestCode == 110 && resultCode == RESULT_OK && path != null) {
			editIntent?.let { startActivity(it.putExtra(ConstantMagic.PATH_BEAUTY, path)) }
				?: BlurActivity.startBlurActivityForResult(this, path, 111)
		} else if (requestCode == 111 && resultCode == RESULT_OK) {
			// The blurred picture goes on into the editor.
			startActivity(Intent(this, BeautyEditorActivity::class.java)
				.putExtra(ConstantMagic.PATH_BEAUTY, data?.getStringExtra("BUNDLE_KEY_PATH_FILE_BLUR")))
		}
	}

	private fun openGallery(position: Int) {
		startActivity(Intent(this, DirectGalleryActivity::class.java)
			.putExtra("INTENT_KEY_PATH_FOLDER", ConstantsHome.PATH_FILE_SAVE_PHOTO).putExtra("INTENT_POSITION_GALLERY", position))
	}

	private val homeListener = object : HomeListener {
		override fun onMoreTools() {
			startActivity(Intent(this@DirectHomeActivity, DirectMoreToolsActivity::class.java))
		}

		override fun onCamera() {
			startActivity(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
		}

		override fun onRate() = openStore()

		override fun onClickShareApp() {
			val share = Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=$packageName")
			startActivity(Intent.createChooser(share, getString(R.string.app_name)))
		}

		override fun onClickCheckFeedbackHomeSetting() {
			startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
				.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name)))
		}

		/** No ad is shown here: the intro ends at once. */
		override fun onCheckInterstitialAds() {
			InstanceConnectLibWithAds.showInterstitialWithTime({ hideIntro() }, InstanceConnectLibWithAds.time30s)
		}

		/** The purchase screen, and the store's report of what was bought. */
		override fun onClickVip() = VipUtils(this@DirectHomeActivity) { homeLoadAdsForRecyclerView() }.showVip()
		override fun onClickRestoreHomeSetting() = VipUtils(this@DirectHomeActivity) { homeLoadAdsForRecyclerView() }.creative(null)

		override fun galleryHomeClick(path: String) = openGallery(mListImage.indexOf(path))
		override fun onClickViewAll() = openGallery(-1)
		override fun onClickPhotoEditor() = pickThenEdit()
		override fun onListMagic(index: Int, cate: String) = pickThenEdit(ConstantMagic.TYPE_BEAUTY_FRAME, index, cate)
		override fun onListSky(index: Int, cate: String) = pickThenEdit(ConstantMagic.TYPE_BEAUTY_SKY, index, cate)
		override fun onListFilter(index: Int, cate: String) = pickThenEdit(ConstantMagic.TYPE_BEAUTY_LIST_FILTER, index, cate)
		override fun onListPip(index: Int, cate: String) = pickThenEdit(ConstantMagic.TYPE_BEAUTY_LIST_PIP, index, cate)
		override fun onViewAllMagicFrame() = pickThenEdit(ConstantMagic.TYPE_BEAUTY_FRAME)
		override fun onBannerFramePhoto() = pickThenEdit(ConstantMagic.TYPE_BEAUTY_FRAME)
		override fun onBannerText() = pickThenEdit(ConstantMagic.TYPE_BEAUTY_TEXT)
		override fun onBannerSlim() = pickThenEdit(ConstantMagic.TYPE_BEAUTY_SLIM)
		override fun onBannerSticker() = pickThenEdit(ConstantMagic.TYPE_BEAUTY_STICKER)
		override fun onBannerSpiral() = pickThenEdit(ConstantMagic.TYPE_BEAUTY_SPIRAL)
		override fun onBannerSky() = pickThenEdit(ConstantMagic.TYPE_BEAUTY_SKY)
		override fun onBannerFilter() = pickThenEdit(ConstantMagic.TYPE_BEAUTY_FILTER)
		override fun onBannerPip() = pickThenEdit(ConstantMagic.TYPE_BEAUTY_PIP)
		override fun onBannerGlitch() = pickThenEdit(ConstantMagic.TYPE_BEAUTY_GLITCH)
		override fun onBannerChangeFace() = pickThenEdit(ConstantMagic.TYPE_BEAUTY_CHANGE_FACE)
		override fun onBannerBrush() = pickThenEdit(ConstantMagic.TYPE_BEAUTY_BRUSH)
		override fun onBannerPortrait() = pickThenEdit(ConstantMagic.TYPE_BEAUTY_PORTRAIT)
		override fun onBannerHair() = pickThenEdit(ConstantMagic.TYPE_BEAUTY_HAIR)

		// No screen of the app does these (see README).
		override fun onClickSetting() {}
		override fun onClickPolicyHomeSetting() {}
		override fun onListStory(index: Int, cate: String) {}
		override fun onListCollage(index: Int, cate: String) {}
		override fun onViewAllStory(cate: String) {}
		override fun onViewAllCollage(cate: String) {}
		override fun onBannerCollageClassic() {}
		override fun onBannerStory(s: String) {}
		override fun onBannerCollageCreate(s: String) {}
		override fun onBannerMagic() {}

		override fun onListBackground(index: Int, cate: String) = pickThenEdit(ConstantMagic.TYPE_BEAUTY_LIST_BACKGROUND, index, cate)
		override fun onListBackgroundEmoji(index: Int, cate: String) = pickThenEdit(ConstantMagic.TYPE_BEAUTY_LIST_BACKGROUND_EMOJI, index, cate)
		override fun onBannerBackgroundEffect() = pickThenEdit(ConstantMagic.TYPE_BEAUTY_LIST_BACKGROUND_EFFECT)
		override fun onBannerBackgroundChange() {
			startActivity(Intent(this@DirectHomeActivity, ChangeBackgroundActivity::class.java))
		}

		override fun onBannerBackgroundEmoji() = pickThenEdit(ConstantMagic.TYPE_BEAUTY_LIST_BACKGROUND_EMOJI)
		override fun onBannerBackgroundBlur() {
			// No editor intent: the picked photo goes to the blur screen.
			editIntent = null
			startActivityForResult(Intent(this@DirectHomeActivity, DirectPickImageActivity::class.java)
				.putExtra(PickImageActivity.KEY_PICK_IMAGE, PickImageActivity.PICK_A_PHOTO), 110)
		}
	}
}
