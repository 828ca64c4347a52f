/*
 * Callbacks for the save screen's buttons: navigation actions carry no data, and each sharing
 * action receives the saved photo's path.
 */
package g3.module.home.appinterface

/** The buttons of the save screen; the share ones get the saved photo's path. */
interface SaveListener {
    fun onShowImage()
    fun onClickHome()
    fun onClickEdit()
    fun onClickCollage()
    fun onClickShare()
    fun onClickMoreTool()
    fun onClickRate()
    fun onClickFacebook(path: String)
    fun onClickInstagram(path: String)
    fun onClickTwitter(path: String)
    fun onClickMessage(path: String)
    fun onClickMore(path: String)
}
