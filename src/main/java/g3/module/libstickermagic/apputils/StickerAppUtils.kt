/*
 * Tells whether the device's default locale language is Vietnamese.
 */
package g3.module.libstickermagic.apputils

import java.util.Locale

class StickerAppUtils {
    /** Vietnamese phones get the Vietnamese quotes. */
    fun isLocaleVn() = Locale.getDefault().language == "vi"
}
