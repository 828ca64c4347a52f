/*
 * Launcher home screen that fills in HomeActivity's hooks with this app's URLs, native ads and
 * navigation. Feed taps go through homeListener, a ToolRoutes that picks a photo and then opens
 * the editor. onActivityResult forwards every result to it and handles the camera result itself.
 * Request codes 110 to 112 belong to ToolRoutes and 113 to the camera, so they must stay distinct.
 */
package g3.photoeditor.photomaker.magic.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.LinearLayout

import androidx.core.content.FileProvider

import g3.module.home.activity.HomeActivity
import g3.module.home.tutorial.ManagerIntroStart
import g3.module.home.utils.ConstantsHome
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.magic.beauty.BeautyEditorActivity
import g3.photoeditor.photomaker.magic.utils.ConstantMagic
import g3.photoeditor.photomaker.magic.vip.InApp
import g3.photoeditor.photomaker.magic.vip.VipUtils

import kotlinx.android.synthetic.main.layout_home_activity.*

import java.io.File

/**
 * The launcher: the home screen with this app's URLs, ads and routes. A tool goes through the
 * picker to the editor at that tool (ToolRoutes, shared with the save screen).
 */
class DirectHomeActivity : HomeActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Hands the shared routes to the base screen; the property already exists here, because
		// property initializers run before onCreate.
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
		// Paired with onStop below, so the feed's views resume and stop together with the screen.
		onResumeRvView()
	}

	override fun onStop() {
		super.onStop()
		onStopRvView()
	}

	override fun setUrl() {
		// The folder is set from the package name before the two URLs are copied from
		// ConstantMagic.
		ConstantMagic.setFolder(packageName)
		BASE_URL_HOME = ConstantMagic.BASE_URL_HOME
		URL_HOME_ONLINE = ConstantMagic.URL_HOME_ONLINE
	}

	override fun loadAds(idAds: LinearLayout) {
		InstanceConnectLibWithAds.loadAdsNative(idAds, InstanceConnectLibWithAds.nativeSmall)
	}

	/** Ad rows of the feed get native ads, unless the user is VIP. */
	override fun homeLoadAdsForRecyclerView() {
		// VIP users get no new ad layouts. setAdsVip receives the layouts as they stand, along
		// with the flag, and mLayoutAds50 and mLayoutAds90 are never filled here.
		if (!InApp.isVip()) {
			mLayoutAdsSmall = LinearLayout(this).also { InstanceConnectLibWithAds.loadAdsNative(it, InstanceConnectLibWithAds.nativeSmall) }
			mLayoutAds180 = LinearLayout(this).also { InstanceConnectLibWithAds.loadAdsNative(it, InstanceConnectLibWithAds.native180) }
			mLayoutAdsLarger = LinearLayout(this).also { InstanceConnectLibWithAds.loadAdsNative(it, InstanceConnectLibWithAds.nativeLager) }
		}
		setAdsVip(mLayoutAds50, mLayoutAds90, mLayoutAds180, mLayoutAdsSmall, mLayoutAdsLarger, InApp.isVip())
	}

	private fun openStore() {
		// Opens the store page through the market: scheme.
		startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
	}

	/** The camera's photo, in the app's own files, which the camera writes through the FileProvider. */
	private val cameraFile get() = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera.jpg")

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		homeListener.onActivityResult(requestCode, resultCode, data)
		// 113 is onCamera's request; on success, the photo the camera wrote to cameraFile opens in
		// the editor. Other codes are left to homeListener above.
		if (requestCode == 113 && resultCode == RESULT_OK) {
			startActivity(Intent(this, BeautyEditorActivity::class.java).putExtra(ConstantMagic.PATH_BEAUTY, cameraFile.path))
		}
	}

	private fun openGallery(position: Int) {
		startActivity(Intent(this, DirectGalleryActivity::class.java)
			.putExtra("INTENT_KEY_PATH_FOLDER", ConstantsHome.PATH_FILE_SAVE_PHOTO).putExtra("INTENT_POSITION_GALLERY", position))
	}

	private val homeListener = object : ToolRoutes(this) {
		override fun onMoreTools() {
			startActivity(Intent(this@DirectHomeActivity, DirectMoreToolsActivity::class.java))
		}

		override fun onCamera() {
			// The authority must match the app's FileProvider entry, and the write grant lets the
			// camera app save into cameraFile.
			val uri = FileProvider.getUriForFile(this@DirectHomeActivity, "$packageName.provider", cameraFile)
			startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
				.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 113)
		}

		override fun onRate() = openStore()

		override fun onClickShareApp() {
			val share = Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=$packageName")
			startActivity(Intent.createChooser(share, getString(R.string.app_name)))
		}

		override fun onClickCheckFeedbackHomeSetting() {
			// mailto: with no address leaves the recipient to the user; the app name becomes the
			// subject.
			startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
				.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name)))
		}

		/** No ad is shown here: the intro ends at once. */
		override fun onCheckInterstitialAds() {
			InstanceConnectLibWithAds.showInterstitialWithTime({ hideIntro() }, InstanceConnectLibWithAds.time30s)
		}

		/** The purchase screen, and the store's report of what was bought. */
		override fun onClickVip() = VipUtils(this@DirectHomeActivity) { homeLoadAdsForRecyclerView() }.showVip()
		// Both purchase paths call back into homeLoadAdsForRecyclerView, which checks
		// InApp.isVip() again.
		override fun onClickRestoreHomeSetting() = VipUtils(this@DirectHomeActivity) { homeLoadAdsForRecyclerView() }.creative(null)

		// A path missing from mListImage gives -1, the same position View all sends.
		override fun galleryHomeClick(path: String) = openGallery(mListImage.indexOf(path))
		override fun onClickViewAll() = openGallery(-1)
	}
}
