/*
 * Gallery screen that opens straight onto one folder and sends picked photos to the editing,
 * sharing and video flows. When it is created, it loads two native ad slots, sets up its gallery
 * listener and starts the VIP check. The VIP check, and every resume, calls
 * checkShowAdsPayPremium, so ads are hidden once the user is VIP. The folder and the selected
 * position come from the launching intent through getPathFolder, which the base GalleryActivity
 * calls.
 */
package g3.photoeditor.photomaker.magic.activity

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Toast

import g3.module.home.activity.GalleryActivity
import g3.module.home.appinterface.GalleryListener
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.dialog.DialogConfirmSure
import g3.photoeditor.photomaker.enums.TypePhotoEditor
import g3.photoeditor.photomaker.magic.beauty.BeautyEditorActivity
import g3.photoeditor.photomaker.magic.utils.ConstantMagic
import g3.photoeditor.photomaker.magic.vip.InApp
import g3.photoeditor.photomaker.magic.vip.VipUtils

import lib.myfirebase.MyFirebase
import lib.mylibutils.OnContinueListener

import mylibsutil.util.UtilLib

class DirectGalleryActivity : GalleryActivity() {

	private var vipUtils: VipUtils? = null

	/**
	 * The ad layouts are looked up after super.onCreate, because the base class inflates the views
	 * that hold them.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		InstanceConnectLibWithAds.loadAdsNative(findViewById<LinearLayout>(R.id.mgLayoutAds), InstanceConnectLibWithAds.nativeSmall)
		InstanceConnectLibWithAds.loadAdsNative(findViewById<LinearLayout>(R.id.ViewAds), InstanceConnectLibWithAds.native180)

		onListener()
		initVip()
	}

	private fun initVip() {
		// The lambda runs when VipUtils reports back, so ads can be hidden without waiting for the
		// next onResume.
		vipUtils = VipUtils(this, { checkShowAdsPayPremium() })
		vipUtils?.creative(null)
	}

	private fun checkShowAdsPayPremium() {
		if (InApp.isVip()) hideAds()
	}

	/**
	 * Checking again on each resume catches a purchase made while this screen was in the
	 * background.
	 */
	override fun onResume() {
		super.onResume()
		checkShowAdsPayPremium()
	}

	override fun getPathFolder() {
		// With no position extra the position is -1.
		setPositionSelectItem(intent.getIntExtra("INTENT_POSITION_GALLERY", -1))
		// The intent must carry the folder path; if it does not, the !! operator throws a
		// NullPointerException and the screen cannot start.
		val pathFolder = intent.getStringExtra("INTENT_KEY_PATH_FOLDER")!!
		setParentDirectory(pathFolder)
	}

	private fun onListener() {
		setMGalleryListener(object : GalleryListener {


			override fun onClickCollageGallery(listPath: java.util.ArrayList<String>) {
				nextPhotoEditorActivity(TypePhotoEditor.PHOTO_COLLAGE, listPath)
			}

			// The selected paths are not used; this only offers the separate video app.
			override fun onClickMakeVideoGallery(listPath: java.util.ArrayList<String>) {
				openAppVideo()
			}

			override fun onClickViewEditGallery(path: String) {
				startBeautyActivity(path)
			}

			override fun onClickViewShareGallery(path: String) {
				// The share text is the message_share string followed by this app's store page,
				// built from its own package name.
				val appStoreURL = "https://play.google.com/store/apps/details?id=$packageName"
				val shareMsg = resources.getString(R.string.message_share) + appStoreURL
				val title = getString(R.string.app_name)
				UtilLib.getInstance().shareImageAndText(this@DirectGalleryActivity, path, title, shareMsg)
			}

			override fun onClickEditGallery(path: String) {
				startBeautyActivity(path)
			}

		})
	}

	/**
	 * With no network it only shows a long toast; otherwise it logs the event and opens the app
	 * detail only after the user confirms the dialog.
	 */
	private fun openAppVideo() {
		UtilLib.getInstance().run {
			if (haveNetworkConnection(this@DirectGalleryActivity)) {
				// The target package name comes from a string resource, not from this app's own
				// package.
				val packageName = resources.getString(R.string.name_id_package)
				val dialog = DialogConfirmSure(this@DirectGalleryActivity)
				dialog.show(object : OnContinueListener {
					override fun onContinueListener() {
						MyFirebase.sendEvent(this@DirectGalleryActivity, "MENU_TOP_ADS")
						showDetailApp(this@DirectGalleryActivity, packageName)
					}
				})
			} else {
				Toast.makeText(this@DirectGalleryActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
			}
		}
	}

    private fun startBeautyActivity(path: String) {
		val intent = Intent(this, BeautyEditorActivity::class.java)
		intent.putExtra(ConstantMagic.PATH_BEAUTY, path)
		startActivity(intent)
	}

	private fun nextPhotoEditorActivity(typePhoto: TypePhotoEditor, pathList: java.util.ArrayList<String>) {
	}
}
