/*
 * Holds string keys and feature type tags as constants, plus process-wide mutable URL strings that
 * stay empty until setFolder runs. setFolder stores the data folder and passes it to four other
 * modules. It then fills each base URL and relative path pair, placing the folder into most of the
 * relative paths. Last, it turns the ad unlock flag on in six modules through
 * updateAllUnlockVideo. Callers must call setFolder before reading any URL field, and each later
 * call overwrites every field it assigns.
 */
package g3.photoeditor.photomaker.magic.utils

import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.reskin.utils.ViewUtils
import g3.module.cameraglitch.util.Utils
import g3.module.effect.untils.EffectConstantMagic
import g3.module.libspiralmagic.apputils.SpiralConstant
import g3.module.libstickermagic.apputils.StickerConstant
import g3.module.libstickermagic.apputils.TextOnConstant
import g3.photoeditor.photomaker.module.doubleexposure.apputils.DoubleExposureConstants

/**
 * As a Kotlin object this is a single shared instance, so every var below is global state seen by
 * all callers.
 */
object ConstantMagic {


    /**
     * Each key's value is its own name, so renaming a constant leaves the stored key unchanged,
     * but editing the string changes what readers must look up.
     */
    const val CATE_CREATIVE_FRAME = "CATE_CREATIVE_FRAME"
    const val BEAUTY_CATE = "BEAUTY_CATE"
    const val DATA_FRAME_CATE = "DATA_FRAME_CATE"
    const val DATA_FRAME_TAB = "DATA_FRAME_TAB"
    const val DATA_FRAME_INDEX = "DATA_FRAME_INDEX"
    const val PATH_BEAUTY = "PATH_BEAUTY"
    const val POS_BEAUTY = "POS_BEAUTY"
    const val KEY_CLOSE = "KEY_CLOSE"
    const val CROP_CARTOON = "CROP_CARTOON"
    const val CROP_STYLE = "CROP_STYLE"

    // Main api
    var FOLDER_DATA_API = ""

    /**
     * The base and relative fields are assigned in pairs inside setFolder; the home pair and its
     * save path do not depend on the folder.
     */
    var BASE_URL_HOME = ""
    var URL_HOME_ONLINE = ""
    var URL_HOME_SAVE_ONLINE = ""

    /**
     * The spelling DISPERSIOM is the field's real name. Its pair is fixed and does not use the
     * folder.
     */
    var BASE_URL_DISPERSIOM = ""
    var URL_DISPERSION_ONLINE = ""

    var BASE_URL_FRAME = ""
    var URL_FRAME_ONLINE = ""

    var BASE_URL_SPIRAL = ""
    var URL_SPIRAL_ONLINE = ""

    var BASE_URL_SHAPE = ""
    var URL_SHAPE_ONLINE = ""

    var BASE_URL_STICKER_DE = ""
    var URL_STICKER_ONLINE_DE = ""

    var BASE_URL_SKY = ""
    var URL_SKY_ONLINE = ""


    var BASE_URL_OVERLAY = ""
    var URL_OVERLAY_ONLINE = ""

    var BASE_URL_ELEMENT = ""
    var URL_ELEMENT_ONLINE = ""

    /**
     * Unlike the other pairs, this base ends at the bucket root, so its relative path is the one
     * that starts with the object segment.
     */
    var URL_BEAUTY_FILTER = ""
    var URL_PRAME_FILTER = ""

    var URL_API_FRAME = ""
    var PRAM_FRAME = ""

    // Text
    var VN_BASE_URL = ""
    var VN_URL_QUOTE_ONLINE = ""

    var EN_BASE_URL = ""
    var EN_URL_QUOTE_ONLINE = ""

    var BASE_URL_STICKER_TEXT = ""
    var URL_STICKER_ONLINE_TEXT = ""

    var BASE_URL_FONT = ""
    var URL_FONT_ONLINE = ""
    var BASE_URL_FONT_ZIP = ""
    var URL_FONT_ONLINE_ZIP = ""

    var BASE_URL_LIST_BACKGROUND=""
    var URL_LIST_BACKGROUND=""

    /**
     * Feature type tags whose values equal their names, so tags can be compared as plain strings.
     */
    const val TYPE_BEAUTY_FILTER = "TYPE_BEAUTY_FILTER"
    const val TYPE_BEAUTY_REMOVE_OBJECT = "TYPE_BEAUTY_REMOVE_OBJECT"
    const val TYPE_BEAUTY_SLIM = "TYPE_BEAUTY_SLIM"
    const val TYPE_BEAUTY_BRUSH = "TYPE_BEAUTY_BRUSH"
    const val TYPE_BEAUTY_CHANGE_FACE = "TYPE_BEAUTY_CHANGE_FACE"
    const val TYPE_BEAUTY_HEAD_SIZE = "TYPE_BEAUTY_HEAD_SIZE"
    const val TYPE_BEAUTY_GLITCH = "TYPE_BEAUTY_GLITCH"
    const val TYPE_BEAUTY_CHANGE_BG = "TYPE_BEAUTY_CHANGE_BG"
    const val TYPE_BEAUTY_HAIR = "TYPE_BEAUTY_HAIR"
    const val TYPE_BEAUTY_PORTRAIT = "TYPE_BEAUTY_PORTRAIT"
    const val TYPE_BEAUTY_FRAME = "TYPE_BEAUTY_FRAME"
    const val TYPE_BEAUTY_STICKER = "TYPE_BEAUTY_STICKER"
    const val TYPE_BEAUTY_BACKGROUND = "TYPE_BEAUTY_BACKGROUND"
    const val TYPE_BEAUTY_SKY = "TYPE_BEAUTY_SKY"
    const val TYPE_BEAUTY_COLLAGE = "TYPE_BEAUTY_COLLAGE"
    const val TYPE_BEAUTY_FUNNY_FACE = "TYPE_BEAUTY_FUNNY_FACE"
    const val TYPE_BEAUTY_PIP = "TYPE_BEAUTY_PIP"
    const val TYPE_BEAUTY_TEXT = "TYPE_BEAUTY_TEXT"
    const val TYPE_BEAUTY_COLLAGE_CLASSIC = "TYPE_BEAUTY_COLLAGE_CLASSIC"
    const val TYPE_BEAUTY_SPIRAL = "TYPE_BEAUTY_SPIRAL"

    /**
     * Tags for the background list and its gradient, blur, color, effect and emoji variants.
     */
    const val TYPE_BEAUTY_LIST_BACKGROUND = "TYPE_BEAUTY_LIST_BACKGROUND"
    const val TYPE_BEAUTY_LIST_BACKGROUND_GRADIENT = "TYPE_BEAUTY_LIST_BACKGROUND_GRADIENT"
    const val TYPE_BEAUTY_LIST_BACKGROUND_BLUR = "TYPE_BEAUTY_LIST_BACKGROUND_BLUR"
    const val TYPE_BEAUTY_LIST_BACKGROUND_COLOR = "TYPE_BEAUTY_LIST_BACKGROUND_COLOR"
    const val TYPE_BEAUTY_LIST_BACKGROUND_EFFECT = "TYPE_BEAUTY_LIST_BACKGROUND_EFFECT"
    const val TYPE_BEAUTY_LIST_BACKGROUND_EMOJI = "TYPE_BEAUTY_LIST_BACKGROUND_EMOJI"

    /**
     * List tags for filter, collage, picture-in-picture and glitch screens.
     */
    const val TYPE_BEAUTY_LIST_FILTER = "TYPE_BEAUTY_LIST_FILTER"
    const val TYPE_BEAUTY_LIST_COLLAGE = "TYPE_BEAUTY_LIST_COLLAGE"
    const val TYPE_BEAUTY_LIST_PIP = "TYPE_BEAUTY_LIST_PIP"
    const val TYPE_BEAUTY_LIST_GLITCH = "TYPE_BEAUTY_LIST_GLITCH"
    /**
     * FOLDER_DATA_API must be assigned first because every string built below reads it. For the
     * folder "abc", URL_SKY_ONLINE becomes "API%2Fabc%2Fsky.json" followed by the query string.
     */
    fun setFolder(folder: String) {
        FOLDER_DATA_API = folder
        // These four modules receive the raw folder before any URL here is built, so they do not
        // depend on the fields below.
        ViewUtils.setUrlFrame(FOLDER_DATA_API)
        EffectConstantMagic.setUrlFrame(FOLDER_DATA_API)
        Utils.setUrlFrame(FOLDER_DATA_API)
        TextOnConstant.setUrlFrame(FOLDER_DATA_API)


        BASE_URL_DISPERSIOM = "https://assets.example/PhotoMotion/"
        URL_DISPERSION_ONLINE = "API/photo_motion_mask.json"

        // %2F is the percent-encoded slash, so the folder becomes one path segment inside a single
        // encoded object name.
        BASE_URL_FRAME = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET_1/o/"
        URL_FRAME_ONLINE =
            "API%2F" + FOLDER_DATA_API + "%2Fframes_v2.json?alt=media&token=YOUR_TOKEN"

        BASE_URL_SPIRAL = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET_1/o/"
        URL_SPIRAL_ONLINE =
            "API%2F" + FOLDER_DATA_API + "%2Fspiral.json?alt=media&token=YOUR_TOKEN"

        // The shape pair is fixed and does not depend on the folder.
        BASE_URL_SHAPE =
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET_2/o/"
        URL_SHAPE_ONLINE =
            "API%2Fmask_shape.json?alt=media&token=YOUR_TOKEN"

        BASE_URL_STICKER_DE = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET_1/o/"
        URL_STICKER_ONLINE_DE =
            "API%2F" + FOLDER_DATA_API + "%2Fdoubleexposure.json?alt=media&token=YOUR_TOKEN"

        BASE_URL_SKY = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET_1/o/"
        URL_SKY_ONLINE =
            "API%2F" + FOLDER_DATA_API + "%2Fsky.json?alt=media&token=YOUR_TOKEN"

        BASE_URL_OVERLAY = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET_1/o/"
        URL_OVERLAY_ONLINE =
            "API%2F" + FOLDER_DATA_API + "%2Foverlay.json?alt=media&token=YOUR_TOKEN"
        BASE_URL_ELEMENT = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET_1/o/"
        URL_ELEMENT_ONLINE =
            "API%2F" + FOLDER_DATA_API + "%2Felement.json?alt=media&token=YOUR_TOKEN"

        URL_BEAUTY_FILTER = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET_1/"
        // The relative part begins with "o/" because URL_BEAUTY_FILTER stops before that segment.
        URL_PRAME_FILTER =
            "o/API%2F" + FOLDER_DATA_API + "%2Fphoto_filter_v2.json?alt=media&token=YOUR_TOKEN"

        URL_API_FRAME = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET_1/o/"
        PRAM_FRAME =
            "API%2F" + FOLDER_DATA_API + "%2Fcreative_frames_v3.json?alt=media&token=YOUR_TOKEN"
        VN_BASE_URL =
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET_2/o/"

        // The Vietnamese and English quote paths are fixed and differ only in the data file name.
        VN_URL_QUOTE_ONLINE =
            "API%2FTextOnPhoto%2Fdata_vi.json?alt=media&token=YOUR_TOKEN"
        EN_BASE_URL =
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET_2/o/"
        EN_URL_QUOTE_ONLINE =
            "API%2FTextOnPhoto%2Fdata_en.json?alt=media&token=YOUR_TOKEN"
        BASE_URL_STICKER_TEXT =
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET_1/o/"
        URL_STICKER_ONLINE_TEXT =
            "API%2F" + FOLDER_DATA_API + "%2Fsticker_v2.json?alt=media&token=YOUR_TOKEN"
        BASE_URL_FONT = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET_1/o/"
        // The font list path is fixed and does not include FOLDER_DATA_API.
        URL_FONT_ONLINE =
            "API%2Fbip.photoeditor.framesforposter%2Fv2%2Ffont.json?alt=media&token=YOUR_TOKEN"
        // The base ends in an encoded folder prefix and the paired value starts with the .zip
        // extension, so neither forms a complete object path alone.
        BASE_URL_FONT_ZIP =
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET_1/o/font%2F"
        URL_FONT_ONLINE_ZIP =
            ".zip?alt=media&token=YOUR_TOKEN"


        BASE_URL_HOME = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET_1/o/"
        URL_HOME_ONLINE =
            "API%2Fg3.photoeditor.photomaker%2Fv2%2Fmagic_home.json?alt=media&token=YOUR_TOKEN"
        URL_HOME_SAVE_ONLINE =
            "API%2Fg3.photoeditor.photomaker%2Fv2%2Fmagic_save.json?alt=media&token=YOUR_TOKEN"
        // This call runs last, so every call to setFolder sets the unlock flag back to true in all
        // six modules. It overrides any earlier updateAllUnlockVideo(false).
        updateAllUnlockVideo(true)


    }

    /**
     * Sends the same flag to six modules in a fixed order and keeps no copy of it here, so the
     * current value lives only in those modules.
     */
    fun updateAllUnlockVideo(b: Boolean) {
        EffectConstantMagic.setUnLockAds(b)
        StickerConstant.setUnLockAds(b)
        BackgroundChangerPresenterV2.setUnLockAds(b)
        DoubleExposureConstants.setUnLockAds(b)
        SpiralConstant.setUnLockAds(b)
        Utils.setUnLockAds(b)
    }
}
