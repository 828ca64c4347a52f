/*
 * Turns home and save feed taps into screen launches through two chained activity results. A tool
 * tap stores a ready editor intent in editIntent and opens the picker with 110; the picked path is
 * then added to that intent. Blur opens the picker with 112, sends the path to the blur screen
 * with 111, and the blur screen's output goes to the editor. Every launch goes through the host
 * activity, so results arrive only if the host forwards them.
 */
package g3.photoeditor.photomaker.magic.activity

import android.app.Activity
import android.content.Intent

import g3.module.home.appinterface.HomeListener
import g3.module.pickimage.activity.PickImageActivity
import g3.photoeditor.photomaker.activity.BlurActivity
import g3.photoeditor.photomaker.changebackground.ChangeBackgroundActivity
import g3.photoeditor.photomaker.magic.beauty.BeautyEditorActivity
import g3.photoeditor.photomaker.magic.utils.ConstantMagic

/**
 * The feed's routes, shared by the launcher and the save screen: a tool goes through the picker to
 * the editor at that tool, blur through the picker to the blur screen and on to the editor. The
 * host hands its results to [onActivityResult]; the other buttons do nothing unless it overrides them.
 */
open class ToolRoutes(private val activity: Activity) : HomeListener {

	/** The editor to open on the photo the picker returns: its tool and, from a list, the item. */
	private var editIntent: Intent? = null

	/**
	 * A fresh intent each time, so extras from one launch never leak into another.
	 */
	private fun editor() = Intent(activity, BeautyEditorActivity::class.java)

	/**
	 * Asks the picker for a single photo; its paths come back as a list under KEY_GET_IMAGE.
	 */
	private fun pick(requestCode: Int) = activity.startActivityForResult(Intent(activity, DirectPickImageActivity::class.java)
		.putExtra(PickImageActivity.KEY_PICK_IMAGE, PickImageActivity.PICK_A_PHOTO), requestCode)

	fun pickThenEdit(cate: String? = null, index: Int = 0, dataCate: String? = null) {
		// Each tap overwrites the previous one. onListSky(3, c) stores TYPE_BEAUTY_SKY, index 3
		// and c; the photo editor button stores a null category and index 0.
		editIntent = editor().putExtra(ConstantMagic.BEAUTY_CATE, cate)
			.putExtra(ConstantMagic.DATA_FRAME_INDEX, index).putExtra(ConstantMagic.DATA_FRAME_CATE, dataCate)
		pick(110)
	}

	/** A recreated host has lost [editIntent]: its picked photo then opens the editor without a tool. */
	fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Only the first picked path is used; no data or an empty list yields null, and then 110
		// and 112 open nothing.
		val path = data?.getStringArrayListExtra(PickImageActivity.KEY_GET_IMAGE)?.firstOrNull()
		if (requestCode == 110 && resultCode == Activity.RESULT_OK && path != null) {
			activity.startActivity((editIntent ?: editor()).putExtra(ConstantMagic.PATH_BEAUTY, path))
		} else if (requestCode == 112 && resultCode == Activity.RESULT_OK && path != null) {
			// The blur screen starts for result on the host, so its 111 answer comes back here
			// through the host's forwarding. That branch reads the blurred file's path from
			// BUNDLE_KEY_PATH_FILE_BLUR and needs no picked path.
			BlurActivity.startBlurActivityForResult(activity, path, 111)
		} else if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
			// The blurred picture goes on into the editor.
			activity.startActivity(editor().putExtra(ConstantMagic.PATH_BEAUTY, data?.getStringExtra("BUNDLE_KEY_PATH_FILE_BLUR")))
		}
	}

	override fun onClickPhotoEditor() = pickThenEdit()
	/**
	 * List taps carry the tapped item's index and category; banner taps carry only the tool.
	 */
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
	override fun onListBackground(index: Int, cate: String) = pickThenEdit(ConstantMagic.TYPE_BEAUTY_LIST_BACKGROUND, index, cate)
	override fun onListBackgroundEmoji(index: Int, cate: String) = pickThenEdit(ConstantMagic.TYPE_BEAUTY_LIST_BACKGROUND_EMOJI, index, cate)
	override fun onBannerBackgroundEffect() = pickThenEdit(ConstantMagic.TYPE_BEAUTY_LIST_BACKGROUND_EFFECT)
	override fun onBannerBackgroundEmoji() = pickThenEdit(ConstantMagic.TYPE_BEAUTY_LIST_BACKGROUND_EMOJI)
	/**
	 * Background change opens its own screen with no photo picked first.
	 */
	override fun onBannerBackgroundChange() = activity.startActivity(Intent(activity, ChangeBackgroundActivity::class.java))
	override fun onBannerBackgroundBlur() = pick(112)

	// The launcher's own buttons.
	override fun onClickViewAll() {}
	/**
	 * Empty defaults: the save screen keeps them, and DirectHomeActivity replaces them with its
	 * own.
	 */
	override fun onClickShareApp() {}
	override fun onClickVip() {}
	override fun onClickCheckFeedbackHomeSetting() {}
	override fun onClickRestoreHomeSetting() {}
	override fun onMoreTools() {}
	/**
	 * The camera's 113 result is handled by DirectHomeActivity itself, not by onActivityResult
	 * here.
	 */
	override fun onCamera() {}
	override fun onRate() {}
	override fun onCheckInterstitialAds() {}
	override fun galleryHomeClick(path: String) {}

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
}
