/*
 * Drives the adjust panel inside a Robolectric activity with native graphics. A flat 10 x 10
 * colour goes in as the origin, the brightness and saturation seek bars are moved, and the
 * listener catches the output of the apply button. The checks expect an even grey that is lighter
 * than the input, an input left as it was, and apply then cancel each reported once, in that
 * order.
 */
package g3.module.filtermodule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.SeekBar;

import g3.module.filtermodule.appinterface.OnListenerAdjustView;
import g3.photoeditor.photomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdjustCustomViewTest {
    private Bitmap applied;
    /**
     * Each callback adds its name and a space, so the whole order of calls is compared as one
     * string.
     */
    private String calls = "";

    @Test
    public void slidersBrightenAndDesaturate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdjustCustomView panel = new AdjustCustomView(activity, null);
        activity.setContentView(panel);
        panel.setOnListenerAdjust(new OnListenerAdjustView() {
            @Override public void onClickCancel() { calls += "cancel "; }
            @Override public void onClickApply(Bitmap bitmap) { applied = bitmap; calls += "apply "; }
        });
        Bitmap picture = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(100, 150, 200));
        panel.setBitmapOrigin(picture);

        ((SeekBar) panel.findViewById(R.id.adjustSeekBrightness)).setProgress(150);
        ((SeekBar) panel.findViewById(R.id.adjustSeekSaturation)).setProgress(0);
        panel.findViewById(R.id.adjustBtnApply).performClick();
        // Grey of the picture's brightness (143), raised by half the brightness range (+63).
        int c = applied.getPixel(5, 5);
        assertEquals(Color.red(c), Color.green(c));
        assertEquals(Color.green(c), Color.blue(c));
        // A difference of up to 2 is allowed for rounding, and the failure message is the red
        // value that was found.
        assertTrue(String.valueOf(Color.red(c)), Math.abs(Color.red(c) - 206) <= 2);
        // Because the applied pixel is grey, this check also shows that the output is a different
        // bitmap from the origin.
        assertEquals(Color.rgb(100, 150, 200), picture.getPixel(5, 5));

        panel.findViewById(R.id.adjustBtnCancel).performClick();
        assertEquals("apply cancel ", calls);
    }
}
