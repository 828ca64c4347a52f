/*
 * Gives the editor panels' Robolectric tests common setup and helpers. startServer serves
 * stubs/data, and activity supplies a host to show a panel in with show. The picture helpers draw
 * a known red block on a plain background, and anyRed later looks for it. idle and waitUntil drive
 * the main looper while background work goes on, and tapItem and waitPreview build on them to wait
 * for lists and previews.
 */
package g3.photoeditor.photomaker.magic.utils;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import stubserver.StubServer;

/** What the editor panels' tests share: the stand-in server, a plain activity, a made picture, waits. */
public final class PanelTestKit {
    /**
     * Red 120 against green 0 clears anyRed's margin of 40, so this colour counts as red there.
     */
    public static final int PERSON = Color.rgb(120, 0, 0);

    /** Serves stubs/data and points ConstantMagic's URLs at it. */
    public static StubServer startServer() throws IOException {
        StubServer server = new StubServer(new File("stubs/data"));
        // The folder is set after the server is built and before any panel loads, so URLs built
        // later see it.
        ConstantMagic.INSTANCE.setFolder("test");
        return server;
    }

    public static AppCompatActivity activity() {
        // setup() takes the activity through create, start and resume, so views set on it can be
        // laid out.
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** 120 x 90 of [background], with a "person" from (40, 20) to (80, 80). */
    public static Bitmap picture(int person, int background) {
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(background);
        Paint paint = new Paint();
        paint.setColor(person);
        // Right and bottom edges are exclusive, so the block covers x 40..79 and y 20..79.
        new Canvas(bitmap).drawRect(40f, 20f, 80f, 80f, paint);
        return bitmap;
    }

    public static Bitmap picture() {
        return picture(PERSON, Color.LTGRAY);
    }

    public static <T extends View> T show(AppCompatActivity activity, T view) {
        activity.setContentView(view);
        // Idling lets the layout pass and posted work run before the caller touches the view.
        idle();
        return view;
    }

    public static void idle() {
        // Advances the paused main looper's clock by 20 ms and runs whatever falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 15 seconds of wall-clock time, not looper time, so work on other threads
        // can finish while the loop sleeps.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            Thread.sleep(10);
        }
    }

    /** Waits for the list's items and taps one. */
    public static void tapItem(View panel, int listId, int position) throws InterruptedException {
        RecyclerView list = panel.findViewById(listId);
        // Only attached children are counted, so position must be one the list actually lays out.
        waitUntil(() -> list.getChildCount() > position);
        list.getChildAt(position).performClick();
    }

    public static void click(View panel, int id) {
        panel.findViewById(id).performClick();
    }

    /** Waits until the image view shows a picture other than [before]. */
    public static void waitPreview(View panel, int imageId, Bitmap before) throws InterruptedException {
        ImageView image = panel.findViewById(imageId);
        waitUntil(() -> {
            Drawable d = image.getDrawable();
            // The bitmaps are compared by identity, so new pixels drawn into the same bitmap
            // object do not end the wait.
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != before;
        });
    }

    /** True when some pixel of the box (start inclusive, end exclusive) is mostly red. */
    public static boolean anyRed(Bitmap bitmap, int x0, int y0, int x1, int y1) {
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                int c = bitmap.getPixel(x, y);
                // Blue is ignored: LTGRAY, with equal channels, fails this test, while PERSON (120
                // against 0) passes.
                if (Color.red(c) > Color.green(c) + 40) return true;
            }
        }
        return false;
    }
}
