/*
 * Builds a StyleTransferMagicView in a plain Robolectric Activity and gives it a 40x20 picture,
 * black on the left and white on the right. It then picks the first style and applies it. The
 * applied pixels are compared with the first entries of the st_style_dark and st_style_light
 * colour arrays, and calls collects callback names so one string checks their order.
 */
package g3.module.cartoonmodule;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

import g3.photoeditor.photomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StyleTransferMagicViewTest {
    private Bitmap applied;
    private String calls = "";

    @Test
    public void styleRepaintsThePhotoInItsColoursAndBackStyleLetsItClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StyleTransferMagicView panel = new StyleTransferMagicView(activity, null);
        activity.setContentView(panel);
        panel.setStyleTransferListener(new IStyleTransferCallback() {
            @Override public void onClose() { calls += "close "; }
            @Override public void onApply(Bitmap bitmap) { applied = bitmap; calls += "apply "; }
        });
        // Black on the left, white on the right.
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        // Columns 0 to 19 become black; columns 20 to 39 stay white.
        for (int x = 0; x < 20; x++) for (int y = 0; y < 20; y++) picture.setPixel(x, y, Color.BLACK);
        panel.setBitmap(picture);

        ((ViewGroup) panel.findViewById(R.id.stLayoutStyle)).getChildAt(0).performClick();
        panel.findViewById(R.id.stBtnApply).performClick();
        int[] dark = activity.getResources().getIntArray(R.array.st_style_dark);
        int[] light = activity.getResources().getIntArray(R.array.st_style_light);
        // A dark source pixel takes dark[0] and a light one takes light[0].
        assertEquals(dark[0], applied.getPixel(5, 10));
        assertEquals(light[0], applied.getPixel(35, 10));

        // Returns null because a Java lambda standing for a Kotlin function type must return a
        // value.
        panel.backStyle(() -> { calls += "back "; return null; });
        panel.findViewById(R.id.stBtnClose).performClick();
        // Close still reaches onClose after backStyle has run its callback.
        assertEquals("apply back close ", calls);
    }
}
