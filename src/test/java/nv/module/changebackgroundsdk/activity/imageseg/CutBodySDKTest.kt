/*
 * Checks that CutBodySDK cuts the person out of both a bitmap and an image file path. Each result
 * must reach its callback on the main looper, even when the two calls are made back to back.
 */
package nv.module.changebackgroundsdk.activity.imageseg

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import g3.photoeditor.photomaker.module.makePhoto
import g3.photoeditor.photomaker.module.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CutBodySDKTest {

    @Test
    fun cutsThePersonOutOfABitmapOrAPathOnTheMainThread() {
        val photo = makePhoto()
        val file = File.createTempFile("photo", ".png")
        // PNG is lossless, so the file decodes to the same pixels and both results can be checked
        // against photo.
        file.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val results = ArrayList<Bitmap>()
        val sdk = CutBodySDK(RuntimeEnvironment.getApplication()) {
            assertSame(Looper.getMainLooper(), Looper.myLooper())
            results.add(it)
        }
        sdk.onCreate(photo)
        sdk.onCreate(file.path)
        // The order the two cuts arrive in is not checked, so the loop holds each one to the same
        // rules.
        waitFor { results.size == 2 }
        for (cut in results) {
            // Pixels unlike the border's colour are the person and keep their colour; the rest
            // is transparent.
            assertEquals(photo.getPixel(25, 30), cut.getPixel(25, 30))
            assertEquals(photo.getPixel(22, 50), cut.getPixel(22, 50))
            assertEquals(Color.TRANSPARENT, cut.getPixel(5, 5))
            assertEquals(Color.TRANSPARENT, cut.getPixel(45, 30))
        }
    }
}
