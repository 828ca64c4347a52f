/*
 * Open base class with a banner-background hook that does nothing unless a subclass overrides it.
 */
package g3.photoeditor.photomaker.interfaces

open class ChangeBackgroundListener {
	open fun onBannerBackgroundChange() {}
}
