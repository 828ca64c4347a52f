package g3.photoeditor.photomaker.magic.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.LinearLayout

import g3.module.home.activity.HomeActivity
import g3.module.home.activity.MoreToolsActivity
import g3.module.home.appinterface.HomeListener
import g3.module.home.tutorial.ManagerIntroStart
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.activity.BlurActivity
import g3.photoeditor.photomaker.changebackground.ChangeBackgroundActivity
import g3.photoeditor.photomaker.magic.beauty.BeautyEditorActivity
import g3.photoeditor.photomaker.magic.utils.ConstantMagic
import g3.photoeditor.photomaker.magic.vip.InApp

import kotlinx.android.synthetic.main.layout_home_activity.*

/**
 * The launcher: the home screen with this app's URLs, ads and routes. Screens that are not in
 * the app yet (editor, gallery, change background, blur, billing) leave their callbacks empty.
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

	/** Which flow the picker (request 110) was opened for. */
	private var actionPickImage = ""

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (resultCode != RESULT_OK || data == null) return
		if (requestCode == 110 && actionPickImage == "BLUR") {
			data.getStringArrayListExtra("KEY_GET_IMAGE")?.firstOrNull()?.let { BlurActivity.startBlurActivityForResult(this, it, 111) }
		} else if (requestCode == 111) {
			// The blurred picture goes on into the editor.
			startActivity(Intent(this, BeautyEditorActivity::class.java).putExtra("PATH_BEAUTY", data.getStringExtra("BUNDLE_KEY_PATH_FILE_BLUR")))
		}
	}

	private fun openStore() {
		startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
	}

	private val homeListener = object : HomeListener {
		override fun onMoreTools() {
			startActivity(Intent(this@DirectHomeActivity, MoreToolsActivity::class.java))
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

		override fun onClickSetting() {}
		override fun onClickViewAll() {}
		override fun onClickPhotoEditor() {}
		override fun onClickVip() {}
		override fun onClickPolicyHomeSetting() {}
		override fun onClickRestoreHomeSetting() {}
		override fun galleryHomeClick(path: String) {}
		override fun onListMagic(index: Int, cate: String) {}
		override fun onListSky(index: Int, cate: String) {}
		override fun onListFilter(index: Int, cate: String) {}
		override fun onListStory(index: Int, cate: String) {}
		override fun onListCollage(index: Int, cate: String) {}
		override fun onListPip(index: Int, cate: String) {}
		override fun onListBackground(index: Int, cate: String) {}
		override fun onListBackgroundEmoji(index: Int, cate: String) {}
		override fun onViewAllMagicFrame() {}
		override fun onViewAllStory(cate: String) {}
		override fun onViewAllCollage(cate: String) {}
		override fun onBannerFramePhoto() {}
		override fun onBannerText() {}
		override fun onBannerCollageClassic() {}
		override fun onBannerSlim() {}
		override fun onBannerSticker() {}
		override fun onBannerSpiral() {}
		override fun onBannerStory(s: String) {}
		override fun onBannerBackgroundEffect() {}
		override fun onBannerBackgroundChange() {
			startActivity(Intent(this@DirectHomeActivity, ChangeBackgroundActivity::class.java))
		}

		override fun onBannerBackgroundEmoji() {}
		override fun onBannerSky() {}
		override fun onBannerBackgroundBlur() {
			actionPickImage = "BLUR"
			startActivityForResult(Intent(this@DirectHomeActivity, DirectPickImageActivity::class.java).putExtra("KEY_PICK_IMAGE", "PICK_A_PHOTO"), 110)
		}

		override fun onBannerFilter() {}
		override fun onBannerPip() {}
		override fun onBannerGlitch() {}
		override fun onBannerChangeFace() {}
		override fun onBannerBrush() {}
		override fun onBannerPortrait() {}
		override fun onBannerCollageCreate(s: String) {}
		override fun onBannerMagic() {}
		override fun onBannerHair() {}
	}
}
