/*
 * Cuts the person out of the test kit's picture with CutBodySDK and waits for its callback. It
 * then clones the person with FindImage.cloneObject and checks pixels of both the result and the
 * input picture. A second call with an empty bitmap checks the no-person answer.
 */
package g3.module.dialogmagic;

import static g3.photoeditor.photomaker.magic.utils.PanelTestKit.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import kotlin.Unit;
import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The editor's clone: the person cut out of the photo is set again beside itself. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindImageCloneTest {
    private Bitmap human, result;
    private boolean called;

    @Test
    public void cloneSetsThePersonBesideAndKeepsTheOriginal() throws Exception {
        Bitmap picture = picture();
        // Kotlin callbacks called from Java must return Unit.INSTANCE.
        new CutBodySDK(activity(), bitmap -> { human = bitmap; return Unit.INSTANCE; }).onCreate(picture);
        // The cut arrives only through the callback, so the test waits until human is set.
        waitUntil(() -> human != null);
        assertTrue(new FindImage().isBitmapTransparent(human, 2));
        new FindImage().cloneObject(picture, human, bitmap -> { result = bitmap; return Unit.INSTANCE; });

        // The person (x 40..80) stays, its copy stands at x 0..40; the photo itself is untouched.
        assertEquals(PERSON, result.getPixel(60, 50));
        assertEquals(PERSON, result.getPixel(20, 50));
        // Background beside the person keeps its light grey.
        assertEquals(Color.LTGRAY, result.getPixel(100, 50));
        assertEquals(Color.LTGRAY, picture.getPixel(20, 50));

        // No person found: no clone.
        Bitmap empty = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        // An all-transparent bitmap makes isBitmapTransparent return false.
        assertFalse(new FindImage().isBitmapTransparent(empty, 2));
        // The callback receives null when there is nothing to clone, and called records that it
        // did.
        new FindImage().cloneObject(picture, empty, bitmap -> { called = bitmap == null; return Unit.INSTANCE; });
        assertTrue(called);
    }
}
