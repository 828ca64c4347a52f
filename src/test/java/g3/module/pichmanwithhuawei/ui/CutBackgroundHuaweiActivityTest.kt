/*
 * Starts the background-cutting activity with a photo path in the path_intent extra. The first
 * test grants the permissions, writes a 40 x 40 white PNG with a red square, and reads back the
 * bitmap of the preview. The second test checks that the activity asks for exactly
 * UtilView.PERMISSIONS and finishes when they are denied. It also checks that, with the
 * permissions granted, an empty path makes the activity finish and show the path-not-found toast.
 */
package g3.module.pichmanwithhuawei.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import g3.module.pichmanwithhuawei.data.PermissionApp
import g3.module.pichmanwithhuawei.util.UtilView
import g3.module.pichumanwithhuawei.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CutBackgroundHuaweiActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun start(path: String) = Robolectric.buildActivity(CutBackgroundHuaweiActivity::class.java,
        Intent(app, CutBackgroundHuaweiActivity::class.java).putExtra("path_intent", path)).setup().get()

    @Test
    fun showsThePersonCutOutOfThePhoto() {
        shadowOf(app).grantPermissions(*UtilView.PERMISSIONS)
        val photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        Canvas(photo).apply { drawColor(Color.WHITE); drawRect(10f, 10f, 30f, 30f, Paint().apply { color = Color.RED }) }
        val file = File(app.cacheDir, "photo.png").apply { outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val activity = start(file.path)
        // Runs the cut's posted results, so the preview is set before the test reads it.
        shadowOf(Looper.getMainLooper()).idle()
        val shown = (activity.findViewById<ImageView>(R.id.previewPane).drawable as BitmapDrawable).bitmap
        // The point (0, 0) is white background in the photo and must come out fully transparent.
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)))
        // The centre lies in the red square, which must stay exactly red.
        assertEquals(Color.RED, shown.getPixel(shown.width / 2, shown.height / 2))
    }

    @Test
    fun asksForThePermissionsAndFinishesWithoutThemOrWithoutAPath() {
        val asking = start("")
        assertEquals(UtilView.PERMISSIONS.toList(), shadowOf(asking).lastRequestedPermission.requestedPermissions.toList())
        // Hands back a denial the way the system would, using the activity's own request code.
        asking.onRequestPermissionsResult(PermissionApp.REQUEST_CODE, UtilView.PERMISSIONS, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(asking.isFinishing)
        shadowOf(app).grantPermissions(*UtilView.PERMISSIONS)
        assertTrue(start("").isFinishing)
        assertEquals(app.getString(R.string.pathNotFound), ShadowToast.getTextOfLatestToast())
    }
}
