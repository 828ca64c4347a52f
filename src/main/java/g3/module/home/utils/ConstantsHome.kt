/*
 * Exposes the editor's save folder so the home album reads from it.
 */
package g3.module.home.utils

import g3.photoeditor.photomaker.AppConst

object ConstantsHome {
    /** "My album" lists the folder the editor saves to. */
    val PATH_FILE_SAVE_PHOTO: String = AppConst.FOLDER_SAVE_PHOTO
}
