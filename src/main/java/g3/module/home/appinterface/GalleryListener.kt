/*
 * Callbacks for the gallery screens: grid actions receive every marked path, and viewer actions
 * receive the one path on display.
 */
package g3.module.home.appinterface

/** The buttons of the gallery: the grid's act on the marked photos, the viewer's on the photo shown. */
interface GalleryListener {
    fun onClickCollageGallery(listPath: ArrayList<String>)
    fun onClickMakeVideoGallery(listPath: ArrayList<String>)
    fun onClickViewEditGallery(path: String)
    fun onClickViewShareGallery(path: String)
    fun onClickEditGallery(path: String)
}
