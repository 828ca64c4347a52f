/*
 * Callbacks for the more-tools screen: each method is fired by one tool tile and carries no data,
 * so the implementer chooses which editor to open.
 */
package g3.module.home.appinterface

/** The tiles of the more-tools screen. */
interface OnMoreToolsListener {
    fun onClickFilter()
    fun onClickMagic()
    fun onClickStory()
    fun onClickChangeBg()
    fun onClickPip()
    fun onClickSky()
    fun onClickGlitch()
    fun onClickSpiral()
    fun onClickBrush()
    fun onClickHairColor()
    fun onClickFrame()
    fun onClickSticker()
    fun onClickCollage()
    fun onClickText()
    fun onClickPortrait()
    fun onChangeFace()
    fun onFunnyFace()
    fun onHeadSize()
    fun onRemoveObject()
}
