/*
 * Tests the permission helpers on a plain activity, using the photo-read permission and request
 * code 2001. request() records which callback requestPermissionsActivity picks, and keeps "asked"
 * when no callback fires because the system request went out. result() does the same for
 * handleOnRequestPermissionResult, and keeps "none" when no callback fires. The denied callback
 * also runs openAppSetting, so the test can check that the settings screen was launched.
 */
package g3.module.permissionutils.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionUtilsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val photos = arrayOf(Manifest.permission.READ_MEDIA_IMAGES)

    private fun request(): String {
        var answer = "asked"
        requestPermissionsActivity(activity, photos, 2001, object : RequestPermissionListener {
            override fun onPermissionRationaleShouldBeShown(requestPermission: () -> Unit) { answer = "rationale" }
            override fun onPermissionPermanentlyDenied(openAppSetting: () -> Unit) {
                answer = "denied"
                openAppSetting()
            }
            override fun onPermissionGranted() { answer = "granted" }
        })
        return answer
    }

    private fun result(code: Int, grant: Int): String {
        var answer = "none"
        handleOnRequestPermissionResult(activity, 2001, code, photos, intArrayOf(grant), object : PermissionResultListener {
            override fun onPermissionRationaleShouldBeShown() { answer = "rationale" }
            override fun onPermissionPermanentlyDenied() { answer = "denied" }
            override fun onPermissionGranted() { answer = "granted" }
        })
        return answer
    }

    @Test
    fun firstAskGoesToTheSystemThenRationaleThenSettings() {
        assertEquals("asked", request())
        assertEquals(2001, shadowOf(activity).lastRequestedPermission.requestCode)

        // When a rationale is due, the helper reports it instead of asking the system.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(photos[0], true)
        assertEquals("rationale", request())

        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(photos[0], false)
        // The same state as the first ask now reads as permanently denied, so the helper can tell
        // a repeat ask from the first one.
        assertEquals("denied", request())
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        // The settings screen is opened for a result, using the caller's request code.
        assertEquals(2001, settings.requestCode)

        shadowOf(activity.application).grantPermissions(*photos)
        // Once the permission is granted, the helper reports that without asking.
        assertEquals("granted", request())
    }

    @Test
    fun resultIsSortedForItsOwnRequestOnly() {
        assertEquals("granted", result(2001, PackageManager.PERMISSION_GRANTED))
        // A denial with no rationale due counts as permanent.
        assertEquals("denied", result(2001, PackageManager.PERMISSION_DENIED))
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(photos[0], true)
        assertEquals("rationale", result(2001, PackageManager.PERMISSION_DENIED))
        // A result for a different request code fires no callback.
        assertEquals("none", result(7, PackageManager.PERMISSION_GRANTED))
    }
}
