/*
 * Image picker that adds a small native ad slot and hides its ads for VIP users. The VIP check
 * runs once through the VipUtils callback and again on every resume.
 */
package g3.photoeditor.photomaker.magic.activity

import android.os.Bundle
import android.widget.LinearLayout

import g3.module.pickimage.activity.PickImageActivity
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.magic.vip.InApp
import g3.photoeditor.photomaker.magic.vip.VipUtils

class DirectPickImageActivity : PickImageActivity() {

	private var vipUtils: VipUtils? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		InstanceConnectLibWithAds.loadAdsNative(findViewById<LinearLayout>(R.id.mgLayoutAds), InstanceConnectLibWithAds.nativeSmall)
		initVip()
	}

	private fun initVip() {
		// The callback lets a VIP status that arrives later hide the ads right away.
		vipUtils = VipUtils(this, { checkShowAdsPayPremium() })
		vipUtils?.creative(null)
	}

	private fun checkShowAdsPayPremium() {
		if (InApp.isVip()) hideAds()
	}

	override fun onResume() {
		super.onResume()
		checkShowAdsPayPremium()
	}
}
