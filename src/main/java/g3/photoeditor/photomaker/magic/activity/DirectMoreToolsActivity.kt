/*
 * Tool menu that first sends the user to the image picker and then opens the chosen tool on the
 * result. Each tool click records its type in typeTab and launches DirectPickImageActivity with
 * request code 110. Single-photo tools ask for one photo, and collage asks for several.
 * onActivityResult reads typeTab to decide where the returned paths go, so typeTab must be set
 * before the picker starts and must survive recreation.
 */
package g3.photoeditor.photomaker.magic.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import g3.module.home.activity.MoreToolsActivity
import g3.module.home.appinterface.OnMoreToolsListener
import g3.module.pickimage.activity.PickImageActivity
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.enums.TypePhotoEditor
import g3.photoeditor.photomaker.magic.beauty.BeautyEditorActivity
import g3.photoeditor.photomaker.magic.utils.ConstantMagic

import java.util.Objects

class DirectMoreToolsActivity : MoreToolsActivity() {

	/**
	 * Holds the chosen tool until the pick result arrives. It is saved in instance state, so it
	 * survives the activity being recreated while the picker is open.
	 */
	private var typeTab: String = ""
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Uses the same "typeTab" key that onSaveInstanceState writes; a fresh start leaves it
		// empty.
		typeTab = savedInstanceState?.getString("typeTab") ?: ""
		onListener()

		// The loading view is added to the black container before ad loading begins, and the
		// container is then attached to the screen's ad slot.
		val layoutL = (View.inflate(this, R.layout.layout_l_black, null) as LinearLayout).apply {
			addView(View.inflate(this@DirectMoreToolsActivity, R.layout.loading_ad_lager_for_admob_facebook, null))
		}

		InstanceConnectLibWithAds.loadAdsNative(layoutL, InstanceConnectLibWithAds.nativeLager)

		findViewById<LinearLayout>(R.id.mgMoreToolsLayoutAds).addView(layoutL)
	}

	private fun onListener() {
		mOnMoreToolsListener = object : OnMoreToolsListener {
			override fun onClickChangeBg() {
				startEdit(ConstantMagic.TYPE_BEAUTY_CHANGE_BG)
			}

			override fun onClickFilter() {
				startEdit(ConstantMagic.TYPE_BEAUTY_FILTER)
			}

			override fun onClickPip() {
				startEdit(ConstantMagic.TYPE_BEAUTY_PIP)
			}

			override fun onClickSky() {
				startEdit(ConstantMagic.TYPE_BEAUTY_SKY)
			}

			override fun onClickGlitch() {
				startEdit(ConstantMagic.TYPE_BEAUTY_GLITCH)
			}

			override fun onClickSpiral() {
				startEdit(ConstantMagic.TYPE_BEAUTY_SPIRAL)
			}

			override fun onClickBrush() {
				startEdit(ConstantMagic.TYPE_BEAUTY_BRUSH)
			}

			override fun onClickFrame() {
				startEdit(ConstantMagic.TYPE_BEAUTY_FRAME)
			}

			override fun onClickSticker() {
				startEdit(ConstantMagic.TYPE_BEAUTY_STICKER)
			}

			// Only collage asks for multiple photos; every other tool goes through startEdit,
			// which asks for one.
			override fun onClickCollage() {
				typeTab = ConstantMagic.TYPE_BEAUTY_COLLAGE
				pickImages(PickImageActivity.PICK_MULTIPLE_PHOTO)
			}

			override fun onClickText() {
				startEdit(ConstantMagic.TYPE_BEAUTY_TEXT)
			}

			override fun onClickPortrait() {
				startEdit(ConstantMagic.TYPE_BEAUTY_PORTRAIT)
			}

			override fun onClickMagic() {
			}

			override fun onChangeFace() {
				startEdit(ConstantMagic.TYPE_BEAUTY_CHANGE_FACE)
			}

			override fun onFunnyFace() {
				startEdit(ConstantMagic.TYPE_BEAUTY_FUNNY_FACE)
			}

			override fun onHeadSize() {
				startEdit(ConstantMagic.TYPE_BEAUTY_HEAD_SIZE)
			}

			override fun onRemoveObject() {
				startEdit(ConstantMagic.TYPE_BEAUTY_REMOVE_OBJECT)
			}

			override fun onClickHairColor() {
			}

			override fun onClickStory() {
			}
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putString("typeTab", typeTab)
	}

	/**
	 * typeTab is set before the picker launches, because the result handler relies on it to route
	 * the photo.
	 */
	private fun startEdit(type: String) {
		typeTab = type
		pickImages(PickImageActivity.PICK_A_PHOTO)
	}

	private fun pickImages(type: String) {
		val intent = Intent(this, DirectPickImageActivity::class.java)
		intent.putExtra(PickImageActivity.KEY_PICK_IMAGE, type)
		// The request code 110 must match the check in onActivityResult; otherwise the result is
		// ignored.
		startActivityForResult(intent, 110)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// A cancelled pick or any other request code does nothing, and typeTab keeps its last
		// value.
		if (resultCode == Activity.RESULT_OK && requestCode == 110) {
			val bundle: Bundle? = data!!.extras
			Objects.requireNonNull(bundle)
			if (bundle != null) {
				val listImage = bundle.getStringArrayList(PickImageActivity.KEY_GET_IMAGE)
				// An empty or missing list does nothing. For single-photo tools only the first
				// path is used: if three paths come back for the filter tool, only listImage[0]
				// goes to the editor.
				if (listImage != null && listImage.isNotEmpty()) {
					if (typeTab != ConstantMagic.TYPE_BEAUTY_COLLAGE) {
						startBeautyCateActivity(typeTab, listImage[0])
					} else {
						// For collage the full path list is read again from the same extras, so
						// every picked image is kept.
						val extras = data.extras
						Objects.requireNonNull(extras)
						val pathList = extras?.getStringArrayList(PickImageActivity.KEY_GET_IMAGE)
						if (pathList != null && pathList.isNotEmpty()) {
							nextPhotoEditorActivity(TypePhotoEditor.PHOTO_COLLAGE, pathList)
						}
					}
				}
			}
		}
	}

	/**
	 * The editor receives both the tool type and the image path; the type picks which beauty
	 * category opens.
	 */
	private fun startBeautyCateActivity(cate: String, path: String) {
		val intent = Intent(this, BeautyEditorActivity::class.java)
		intent.putExtra(ConstantMagic.BEAUTY_CATE, cate)
		intent.putExtra(ConstantMagic.PATH_BEAUTY, path)
		startActivity(intent)
	}
	private fun nextPhotoEditorActivity(typePhoto: TypePhotoEditor, pathList: java.util.ArrayList<String>) {
	}
}
