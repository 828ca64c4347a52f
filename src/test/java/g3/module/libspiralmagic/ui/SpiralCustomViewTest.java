/*
 * Tests the spiral panel and its focus brush on one shared picture. The constructor runs the body
 * cutter on the picture and waits until its callback stores the cut-out, which both spiral() and
 * the focus test use. spiral() shows the panel, connects a listener that records apply, cancel,
 * focus and lock calls, and gives the panel the stub server's list along with the cut and the
 * picture. The After method stops the server and clears the static premium flag, so no unlocked
 * state carries into the next test.
 */
package g3.module.libspiralmagic.ui;

import static g3.photoeditor.photomaker.magic.utils.PanelTestKit.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import g3.module.libspiralmagic.appinterface.OnListenerApplySpiralFocus;
import g3.module.libspiralmagic.appinterface.OnListenerSpiral;
import g3.module.libspiralmagic.apputils.SpiralConstant;
import g3.photoeditor.photomaker.R;
import g3.photoeditor.photomaker.magic.utils.ConstantMagic;
import kotlin.Unit;
import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpiralCustomViewTest {
    private final StubServer server = startServer();
    private final AppCompatActivity activity = activity();
    private final Bitmap picture = picture();
    private Bitmap cut, applied, focused;
    private String key;
    private int locks, cancels;

    public SpiralCustomViewTest() throws Exception {
        // The callback is a Kotlin function type, so the Java lambda has to return Unit.INSTANCE.
        new CutBodySDK(activity, bitmap -> { cut = bitmap; return Unit.INSTANCE; }).onCreate(picture);
        // The cut arrives asynchronously, and every test needs it to be non-null before a panel is
        // built.
        waitUntil(() -> cut != null);
    }

    @After
    public void stop() {
        server.stop();
        SpiralConstant.premium = false;
    }

    private SpiralCustomView spiral() {
        SpiralCustomView view = show(activity, new SpiralCustomView(activity, null));
        view.setListener(new OnListenerSpiral() {
            @Override public void onClickApply(Bitmap bitmap) { applied = bitmap; }
            @Override public void onClickCancel() { cancels++; }
            @Override public void onClickFocus(Bitmap bitmap) { focused = bitmap; }
            @Override public void onShowDialogLock() { locks++; }
        });
        view.setUrlSpiral(ConstantMagic.INSTANCE.getBASE_URL_SPIRAL(), ConstantMagic.INSTANCE.getURL_SPIRAL_ONLINE(), cut, picture);
        view.setWidthHeight(cut, picture, true);
        return view;
    }

    @Test
    public void spiralGoesAroundThePersonWithThePersonInFront() throws Exception {
        SpiralCustomView view = spiral();
        tapItem(view, R.id.rvSpiral, 0);
        waitPreview(view, R.id.imgSpiralPreview, picture);
        click(view, R.id.txtSpiralApply);

        // The orange ring shows at both sides of the person and not over it.
        assertTrue(Color.green(applied.getPixel(84, 50)) > 100 && Color.blue(applied.getPixel(84, 50)) < 80);
        assertTrue(Color.green(applied.getPixel(36, 50)) > 100 && Color.blue(applied.getPixel(36, 50)) < 80);
        // The point (42, 50) lies inside the person, so the person must be drawn over the ring.
        assertEquals(PERSON, applied.getPixel(42, 50));
        // The input keeps its light grey at the place where the output shows the ring.
        assertEquals(Color.LTGRAY, picture.getPixel(84, 50));
        click(view, R.id.txtSpiralFocus);
        // Focus must pass on the same cut-out object that was given to the panel, so the check
        // uses assertSame rather than equality.
        assertSame(cut, focused);
        click(view, R.id.txtSpiralClose);
        assertEquals(1, cancels);
    }

    @Test
    public void lockedSpiralAsksToUnlockUntilVip() throws Exception {
        SpiralCustomView view = spiral();
        tapItem(view, R.id.rvSpiral, 1);
        // Tapping a locked item raises the lock callback once.
        assertEquals(1, locks);
        view.unlockVip(true);
        idle();
        tapItem(view, R.id.rvSpiral, 1);
        waitPreview(view, R.id.imgSpiralPreview, picture);
        // The count stays at one: once unlocked, the same item loads its preview without asking
        // again.
        assertEquals(1, locks);
    }

    @Test
    public void focusBrushesThePersonSmallerAndLarger() {
        FocusBeautyCustomView view = show(activity, new FocusBeautyCustomView(activity, null));
        view.setListener(new OnListenerApplySpiralFocus() {
            @Override public void onClickCancel(Bitmap bitmap, String keyFocus) { focused = bitmap; key = keyFocus; }
            @Override public void onClickApply(Bitmap bitmap, String keyFocus) { applied = bitmap; key = keyFocus; }
        });
        view.setBitmapOrigin(picture, cut);
        view.setKey("KEY_EDIT");
        // Erases at (60, 50), which is a person pixel of the cut, then restores at (20, 50), which
        // is a background pixel of the picture.
        click(view, R.id.txtFocusSpiralErase);
        touch(view, 60, 50);
        click(view, R.id.txtFocusSpiralRestore);
        touch(view, 20, 50);
        click(view, R.id.txtFocusSpiralApply);

        assertEquals("KEY_EDIT", key);
        // The erased dot is transparent, the restored dot shows the picture's light grey, an
        // untouched person pixel stays, and the cut itself is not changed.
        assertEquals(0, Color.alpha(applied.getPixel(60, 50)));
        assertEquals(Color.LTGRAY, applied.getPixel(20, 50));
        assertEquals(PERSON, applied.getPixel(45, 50));
        assertEquals(PERSON, cut.getPixel(60, 50));
        click(view, R.id.txtFocusSpiralClose);
        // Close hands the unchanged cut back through onClickCancel, as the same object.
        assertSame(cut, focused);
    }

    /** A touch on the picture's pixel (x, y). */
    private static void touch(FocusBeautyCustomView view, float x, float y) {
        ImageView image = view.findViewById(R.id.imgFocusSpiralCut);
        float[] point = {x, y};
        // Maps the picture pixel through the view's image matrix into view coordinates. For
        // example, with a scale of 3 and no offset, (60, 50) becomes (180, 150).
        new Matrix(image.getImageMatrix()).mapPoints(point);
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
    }
}
