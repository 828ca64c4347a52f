/*
 * Runs the dispersion panel against the local stub server. The field starts the server for each
 * test instance, and the After method stops it. The test hands in the picture together with the
 * addresses of the remote mask list, taps the first mask, waits on the preview, applies, and then
 * checks where red fragments land in the returned bitmap.
 */
package g3.module.libdispersioneffect.ui.customview;

import static g3.photoeditor.photomaker.magic.utils.PanelTestKit.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import androidx.appcompat.app.AppCompatActivity;
import g3.photoeditor.photomaker.R;
import g3.photoeditor.photomaker.magic.utils.ConstantMagic;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DispersionCustomViewTest {
    private final StubServer server = startServer();
    private Bitmap applied;
    private boolean cancelled;

    /**
     * Declares the checked exception that startServer may throw from the field initialiser, which
     * Java requires of every constructor.
     */
    public DispersionCustomViewTest() throws Exception {}

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void personBreaksUpAlongTheChosenMask() throws Exception {
        AppCompatActivity activity = activity();
        DispersionCustomView view = show(activity, new DispersionCustomView(activity, null));
        view.setListenerCancelAndApply(new OnListenerApplyDispersion() {
            @Override public void onClickCancel() { cancelled = true; }
            @Override public void onClickApply(Bitmap bitmap) { applied = bitmap; }
        });
        Bitmap picture = picture();
        view.initViewDispersion(picture, ConstantMagic.INSTANCE.getBASE_URL_DISPERSIOM(), ConstantMagic.INSTANCE.getURL_DISPERSION_ONLINE());
        tapItem(view, R.id.rvDispersionMask, 0);
        waitPreview(view, R.id.imgDispersionPreview, picture);
        click(view, R.id.txtDispersionApply);

        // Fragments of the person drift to its right; the person and the input stay as they were.
        assertTrue(anyRed(applied, 81, 10, 120, 80));
        assertEquals(PERSON, applied.getPixel(45, 50));
        // A slightly taller band of the input must hold no red, so any red in the output came from
        // the effect.
        assertFalse(anyRed(picture, 81, 0, 120, 90));
        click(view, R.id.txtDispersionClose);
        assertTrue(cancelled);
    }
}
