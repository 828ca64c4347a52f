/*
 * Save screen shown after editing: it reads the saved path from its intent, shows the save feed
 * and routes its buttons. Share actions wrap the file in a FileProvider URI with read permission
 * and send it either to a chooser or straight to one app. Feed taps go through the same ToolRoutes
 * as the launcher, so results must be forwarded to it.
 */
package g3.photoeditor.photomaker.magic.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Telephony
import android.widget.Toast

import androidx.core.content.FileProvider

import com.orhanobut.hawk.Hawk

import g3.module.home.activity.SaveActivity
import g3.module.home.appinterface.SaveListener
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.magic.beauty.BeautyEditorActivity
import g3.photoeditor.photomaker.magic.utils.ConstantMagic
import g3.photoeditor.photomaker.magic.vip.InApp

import java.io.File

import kotlinx.android.synthetic.main.layout_save_activity.*

/** The save screen of the editor: the saved photo, its path, the save feed and the share buttons. */
class SaveBeautyActivity : SaveActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		// Hawk is set up before super.onCreate, so its storage is ready during the base class's
		// own setup.
		Hawk.init(this).build()
		super.onCreate(savedInstanceState)
		// Listeners are set after super.onCreate; routes and saveListener already exist because
		// property initializers run first.
		mSaveListener = saveListener
		mHomeListener = routes
		magicHomeScreenViewSave.setUrl(BASE_URL_HOME, URL_HOME_ONLINE, "_HAWK_SAVE")
		magicHomeScreenViewSave.createView(null, null, null, null, null)
		saveLoadAdsForRecyclerView()
	}

	/** The save feed's taps go the launcher's way: the picker, then the editor at that tool. */
	private val routes = ToolRoutes(this)

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		routes.onActivityResult(requestCode, resultCode, data)
	}

	override fun getPathImage() {
		// A missing extra becomes an empty path.
		setData(intent.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH") ?: "")
	}

	override fun setUrl() {
		ConstantMagic.setFolder(packageName)
		BASE_URL_HOME = ConstantMagic.BASE_URL_HOME
		URL_HOME_ONLINE = ConstantMagic.URL_HOME_SAVE_ONLINE
	}

	override fun saveLoadAdsForRecyclerView() {
		// No ad layouts are passed here, only the VIP flag.
		setAdsVip(null, null, null, null, null, InApp.isVip())
	}

	private fun share(path: String, pkg: String?) {
		val uri = FileProvider.getUriForFile(this, "$packageName.provider", File(path))
		val send = Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri)
			.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
		try {
			// A null pkg opens a chooser; otherwise the intent goes to that package alone, and if
			// the app is absent a toast is shown instead of a crash.
			startActivity(if (pkg == null) Intent.createChooser(send, getString(R.string.app_name)) else send.setPackage(pkg))
		} catch (e: ActivityNotFoundException) {
			Toast.makeText(this, R.string.mg_app_not_found, Toast.LENGTH_SHORT).show()
		}
	}

	private val saveListener = object : SaveListener {
		override fun onShowImage() {
			startActivity(Intent(Intent.ACTION_VIEW)
				.setDataAndType(FileProvider.getUriForFile(this@SaveBeautyActivity, "$packageName.provider", File(mPathImage)), "image/*")
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
		}

		override fun onClickHome() {
			// CLEAR_TOP with SINGLE_TOP returns to an existing launcher and closes the screens
			// above it, rather than starting a second one; this screen then finishes.
			startActivity(Intent(this@SaveBeautyActivity, DirectHomeActivity::class.java)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
			finish()
		}

		override fun onClickEdit() {
			startActivity(Intent(this@SaveBeautyActivity, BeautyEditorActivity::class.java)
				.putExtra(ConstantMagic.PATH_BEAUTY, mPathImage))
			finish()
		}

		override fun onClickCollage() {}
		override fun onClickShare() = share(mPathImage, null)

		override fun onClickMoreTool() {
			startActivity(Intent(this@SaveBeautyActivity, DirectMoreToolsActivity::class.java))
		}

		override fun onClickRate() {
			startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
		}

		override fun onClickFacebook(path: String) = share(path, "com.facebook.katana")
		override fun onClickInstagram(path: String) = share(path, "com.instagram.android")
		override fun onClickTwitter(path: String) = share(path, "com.twitter.android")
		// getDefaultSmsPackage returns null when there is no default SMS app, and share then falls
		// back to the chooser.
		override fun onClickMessage(path: String) = share(path, Telephony.Sms.getDefaultSmsPackage(this@SaveBeautyActivity))
		override fun onClickMore(path: String) = share(path, null)
	}
}
