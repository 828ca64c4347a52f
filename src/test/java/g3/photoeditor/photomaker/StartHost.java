/*
 * Builds the launch screen at a fixed extra-high-density size of 360 x 640 dp. The main looper is
 * stepped in 100 ms slices with short real sleeps, so background work and the results it posts can
 * land. The server is stopped in finally, even when launch or drawing throws. printTexts walks the
 * view tree depth first and prints every shown, non-empty text in child order.
 */
package g3.photoeditor.photomaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import g3.photoeditor.photomaker.magic.activity.DirectHomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The start: launches the launcher activity with the stand-in server over stubs/data, lets it
 * run 20 s, writes target/start.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartHost {
    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(new File("stubs/data"));
        try {
            DirectHomeActivity activity = Robolectric.buildActivity(DirectHomeActivity.class).setup().get();
            for (int i = 0; i < 200; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
            View decor = activity.getWindow().getDecorView();
            // At xhdpi the screen is 720 x 1280 pixels (360 x 640 dp at 2x). The bitmap takes the
            // decor's own laid-out size.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            printTexts(decor);
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A hidden view hides its whole subtree, so the walk stops there.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
