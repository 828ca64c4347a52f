/*
 * One hook; BGChangeMagicView's companion keeps the instance it is given.
 */
package g3.module.backgroundchanger.reskin.datacallback

interface IBgChangeDataCallback {
    fun onBgChangeActive()
}
