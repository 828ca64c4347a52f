/*
 * Tests CropMagicView on a 200x100 picture, red on the left half and blue on the right. setUp sets
 * the panel as content and idles the main looper before handing over the picture, so the panel is
 * laid out when the picture arrives. Helpers click a ratio chip by its label, drag on the crop box
 * in picture pixels, and apply to read the result as "WxH". The kind of listener set decides
 * whether the skip button appears.
 */
package g3.module.cropmagic.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import g3.module.cropmagic.ui.listener.ICropCartoonListenner;
import g3.module.cropmagic.ui.listener.ICropListenner;
import g3.photoeditor.photomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropMagicViewTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own activity and panel.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final CropMagicView panel = new CropMagicView(activity, null);
    private Bitmap applied;
    private String calls = "";

    /**
     * A plain crop listener with apply and close only, no skip.
     */
    private final ICropListenner listener = new ICropListenner() {
        @Override public void onApplyCrop(Bitmap bitmap) { applied = bitmap; calls += "apply "; }
        @Override public void onClose() { calls += "close "; }
    };

    /** 200 x 100: the left half red, the right half blue. */
    @Before
    public void setUp() {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        canvas.drawRect(100, 0, 200, 100, blue);
        activity.setContentView(panel);
        shadowOf(Looper.getMainLooper()).idle();
        panel.setPathImage(picture);
    }

    private View find(int id) {
        return panel.findViewById(id);
    }

    /**
     * Clicks every child whose text equals the label. Every child must be a TextView or the cast
     * throws, and an unknown label clicks nothing.
     */
    private void ratio(String label) {
        ViewGroup row = (ViewGroup) find(R.id.cropLayoutRatio);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (((TextView) row.getChildAt(i)).getText().toString().equals(label)) row.getChildAt(i).performClick();
        }
    }

    /** Drags on the crop box between two points given in picture pixels. */
    private void drag(float fromX, float fromY, float toX, float toY) {
        View box = find(R.id.cropBoxView);
        // s is the fit scale of the picture inside the box, centred by ox and oy. For example, a
        // 400x400 box gives s = min(2, 4) = 2, a 400x200 image and oy = 100.
        float s = Math.min(box.getWidth() / 200f, box.getHeight() / 100f);
        float ox = (box.getWidth() - 200 * s) / 2, oy = (box.getHeight() - 100 * s) / 2;
        // Sends one MOVE straight from the start to the end point, then UP at the end point.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, ox + fromX * s, oy + fromY * s, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, ox + toX * s, oy + toY * s, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, ox + toX * s, oy + toY * s, 0));
    }

    private String applySize() {
        find(R.id.cropBtnApply).performClick();
        // Relies on onApplyCrop having run synchronously on the click.
        return applied.getWidth() + "x" + applied.getHeight();
    }

    @Test
    public void cropGivesTheBoxAndCloseCloses() {
        panel.setCropListener(listener);
        // The skip button is hidden with a listener that has no skip callback.
        assertEquals(View.GONE, find(R.id.cropBtnSkip).getVisibility());
        ratio("1:1");
        // The largest square in a 200x100 picture is 100x100.
        assertEquals("100x100", applySize());
        // The square sits in the middle: x 50..150 of the picture.
        assertEquals(Color.RED, applied.getPixel(10, 50));
        // Result x 90 is picture x 140, in the blue half.
        assertEquals(Color.BLUE, applied.getPixel(90, 50));
        find(R.id.cropBtnClose).performClick();
        assertEquals("apply close ", calls);
    }

    @Test
    public void fixedRatiosFitThePictureAndHoldWhileDragging() {
        panel.setCropListener(listener);
        // Each ratio fills the full height of 100. 4:3 gives 133.3, shown as 133, and 16:9 gives
        // 177.8, shown as 178, so widths round to the nearest pixel. 9:16 gives 56.25 and 3:4
        // gives 75.
        String[][] sizes = {{"4:3", "133x100"}, {"3:4", "75x100"}, {"16:9", "178x100"}, {"9:16", "56x100"}, {"1:1", "100x100"}};
        for (String[] s : sizes) {
            ratio(s[0]);
            // The label is the assertion message, naming the failing ratio.
            assertEquals(s[0], s[1], applySize());
        }
        // 1:1 is now (50,0)-(150,100); pulling its bottom right corner 30 px left keeps it square.
        drag(150, 100, 120, 100);
        // Both sides become 100 - 30 = 70.
        assertEquals("70x70", applySize());
        // Free keeps the box; a drag inside moves it to (100,30)-(170,100), a corner drag reshapes it.
        ratio("Free");
        drag(80, 30, 130, 60);
        drag(170, 100, 190, 90);
        assertEquals("90x60", applySize());
        // The result's top-left pixel is picture (100, 30), in the blue half.
        assertEquals(Color.BLUE, applied.getPixel(0, 0));
    }

    @Test
    public void skipHandsOnTheWholePhotoForTheStyle() {
        panel.setCropListener(new ICropCartoonListenner() {
            @Override public void onSkipClick() { calls += "skip "; }
            @Override public void onApplyCrop(Bitmap bitmap) { applied = bitmap; calls += "apply "; }
            @Override public void onClose() { calls += "close "; }
        });
        // A listener with onSkipClick makes the skip button visible.
        assertEquals(View.VISIBLE, find(R.id.cropBtnSkip).getVisibility());
        find(R.id.cropBtnSkip).performClick();
        // Skip does not end cropping: a ratio and apply still work afterwards.
        ratio("16:9");
        assertEquals("178x100", applySize());
        find(R.id.cropBtnClose).performClick();
        assertEquals("skip apply close ", calls);
    }
}
