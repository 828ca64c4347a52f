/*
 * Builds a CartoonViewMagic panel in a bare activity and feeds it a half-orange, half-blue
 * picture. It then checks the posterised colours and dark edge of the applied result, and the
 * order of the listener calls.
 */
package g3.photoeditor.photomaker.cartoonmagic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

import g3.photoeditor.photomaker.R;
import g3.photoeditor.photomaker.cartoonmagic.callback.ICartoonListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CartoonViewMagicTest {
    private Bitmap applied;
    /**
     * Each listener callback appends its name, so the order of apply and close can be checked as
     * one string.
     */
    private String calls = "";

    @Test
    public void cartoonPosterisesWithDarkEdges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CartoonViewMagic panel = new CartoonViewMagic(activity, null);
        activity.setContentView(panel);
        panel.setCartoonListener(new ICartoonListener() {
            @Override public void onClose() { calls += "close "; }
            @Override public void onApply(Bitmap bitmap) { applied = bitmap; calls += "apply "; }
        });
        // Orange-ish on the left, blue-ish on the right.
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(20, 40, 200));
        // The left 20 columns become orange-ish and the right 20 keep the blue-ish fill, so the
        // colour edge lies between x = 19 and x = 20.
        for (int x = 0; x < 20; x++) for (int y = 0; y < 20; y++) picture.setPixel(x, y, Color.rgb(230, 120, 40));
        panel.setBitmap(picture);

        // "Bold" keeps two steps a channel.
        ((ViewGroup) panel.findViewById(R.id.cartoonLayoutStyle)).getChildAt(0).performClick();
        panel.findViewById(R.id.cartoonBtnApply).performClick();
        // With two steps a channel, 230 rounds up to 255 while 120 and 40 round down to 0, giving
        // pure red. The blue side's 20, 40, 200 gives pure blue the same way.
        assertEquals(Color.rgb(255, 0, 0), applied.getPixel(5, 10));
        assertEquals(Color.rgb(0, 0, 255), applied.getPixel(35, 10));
        // Both columns beside the colour edge are drawn black.
        assertEquals(Color.BLACK, applied.getPixel(19, 10));
        assertEquals(Color.BLACK, applied.getPixel(20, 10));

        panel.findViewById(R.id.cartoonBtnClose).performClick();
        assertEquals("apply close ", calls);
    }
}
