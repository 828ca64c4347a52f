/*
 * Tests the sticker and text panels through one shared listener that keeps the applied bitmap and
 * counts pick, lock and close calls. sticker() and text() each show a panel, point it at the stub
 * server's lists, build its views and hand in the test picture; the drag test takes its scale from
 * the picture's 120 x 90 size. The After method stops the server and clears both static premium
 * flags, so no unlocked state carries over.
 */
package g3.module.libstickermagic.ui;

import static g3.photoeditor.photomaker.magic.utils.PanelTestKit.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import g3.module.libstickermagic.appinterface.OnListenerOnlySticker;
import g3.module.libstickermagic.apputils.StickerConstant;
import g3.module.libstickermagic.apputils.TextOnConstant;
import g3.photoeditor.photomaker.R;
import g3.photoeditor.photomaker.magic.utils.ConstantMagic;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlyStickerMagicViewTest {
    private static final ConstantMagic URLS = ConstantMagic.INSTANCE;
    private final StubServer server = startServer();
    private final AppCompatActivity activity = activity();
    private final Bitmap picture = picture();
    private Bitmap applied;
    private int locks, picks, closes;
    private final OnListenerOnlySticker listener = new OnListenerOnlySticker() {
        @Override public void onClickApply(Bitmap bitmap) { applied = bitmap; }
        @Override public void onPickImage() { picks++; }
        @Override public void onShowDialogLock() { locks++; }
        @Override public void onClickClose(Bitmap bitmap) { closes++; }
    };

    public OnlyStickerMagicViewTest() throws Exception {}

    @After
    public void stop() {
        server.stop();
        StickerConstant.premium = false;
        TextOnConstant.premium = false;
    }

    private OnlyStickerMagicView sticker() {
        OnlyStickerMagicView view = show(activity, new OnlyStickerMagicView(activity, null));
        view.setMOnListenerOnlySticker(listener);
        view.setUrl(URLS.getBASE_URL_STICKER_TEXT(), URLS.getURL_STICKER_ONLINE_TEXT());
        view.visibleStickerBottomLayout(true);
        view.createView();
        view.setBitmapOrigin(picture, false, 0, 120f);
        return view;
    }

    private OnlyTextMagicView text() {
        OnlyTextMagicView view = show(activity, new OnlyTextMagicView(activity, null));
        view.setMOnListenerOnlySticker(listener);
        view.setUrl(URLS.getEN_BASE_URL(), URLS.getEN_URL_QUOTE_ONLINE(), URLS.getBASE_URL_FONT(),
                URLS.getURL_FONT_ONLINE(), URLS.getBASE_URL_FONT_ZIP(), URLS.getURL_FONT_ONLINE_ZIP());
        view.visibleTextBottomLayout(true);
        view.createView();
        view.setBitmapOrigin(picture, false, 0, 265f);
        return view;
    }

    @Test
    public void stickerIsPlacedMovedAndApplied() throws Exception {
        OnlyStickerMagicView view = sticker();
        tapItem(view, R.id.rvStickerOnly, 0);
        // checkBehavior turns true once the chosen sticker is on the layer. The next call answers
        // false again, as the assertion below shows.
        waitUntil(view::checkBehavior);
        assertFalse(view.checkBehavior());

        // A drag from the photo's middle (the sticker's) moves it 30 photo pixels right.
        StickerLayerView layer = view.findViewById(R.id.layerStickerOnly);
        // The photo fits above the bottom padding, so the scale is the smaller of width / 120 and
        // height / 90. For example, a 720 x 600 layer with 60 padding gives min(6, 6) = 6, so 30
        // photo pixels are 180 layer pixels.
        float h = layer.getHeight() - layer.getPaddingBottom();
        float scale = Math.min(layer.getWidth() / 120f, h / 90f);
        float x = layer.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, h / 2, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + 30 * scale, h / 2, 0));
        click(view, R.id.txtStickerOnlyApply);

        // The centre of the sticker moved from x = 60 to 60 + 30 = 90 in photo pixels. Red must
        // therefore show around (90, 45) and be strong at that point.
        assertTrue(anyRed(applied, 89, 44, 91, 46) && Color.red(applied.getPixel(90, 45)) > 200);
        // The person shows again at (55, 45), so nothing of the sticker remains at its first
        // place.
        assertEquals(PERSON, applied.getPixel(55, 45));
        assertEquals(Color.LTGRAY, picture.getPixel(90, 10));
        click(view, R.id.txtStickerOnlyClose);
        assertEquals(1, closes);
    }

    @Test
    public void pickedPictureGivesThePersonInIt() throws Exception {
        OnlyStickerMagicView view = sticker();
        click(view, R.id.txtStickerOnlyPhoto);
        // The panel only asks the listener for a picture. The test answers by passing the path of
        // the saved file to setStickerImageOrBody.
        assertEquals(1, picks);
        File file = new File(activity.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the exact colours reach the panel.
            picture(Color.GREEN, Color.WHITE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        view.setStickerImageOrBody(file.getPath());
        waitUntil(view::checkBehavior);
        click(view, R.id.txtStickerOnlyApply);

        // The green person, 20 x 30 in the middle; the whole picture would reach x = 45 in white.
        assertEquals(Color.GREEN, applied.getPixel(60, 45));
        // Just left of the green person the base person shows, so the white surround was cut away.
        assertEquals(PERSON, applied.getPixel(46, 45));
    }

    @Test
    public void quoteIsWrittenInTheChosenColourAndFont() throws Exception {
        OnlyTextMagicView view = text();
        EditText edit = view.findViewById(R.id.edtTextOnly);
        // Each round taps the quote button again, until a quote has arrived and filled the edit
        // box.
        waitUntil(() -> {
            click(view, R.id.txtTextOnlyQuote);
            return edit.length() > 0;
        });
        assertEquals("Good times", edit.getText().toString());
        ((LinearLayout) view.findViewById(R.id.llTextOnlyColor)).getChildAt(3).performClick();
        click(view, R.id.txtTextOnlyApply);
        // Keeps the first result, because the second apply replaces applied.
        Bitmap yellow = applied;
        view.setBitmapOrigin(picture, false, 0, 265f);
        tapItem(view, R.id.rvTextOnlyFont, 0);
        // The font counts as ready once its file exists in the app's files folder.
        waitUntil(() -> new File(activity.getFilesDir(), "DejaVuSansMono-Oblique.ttf").exists());
        click(view, R.id.txtTextOnlyApply);

        // Both renders hold yellow text, the input holds none, and the two renders differ, so the
        // font change altered the drawing.
        assertTrue(yellowPixels(yellow) > 20 && yellowPixels(applied) > 20);
        assertEquals(0, yellowPixels(picture));
        assertFalse(applied.sameAs(yellow));
        click(view, R.id.txtTextOnlyClose);
        assertEquals(1, closes);
    }

    @Test
    public void lockedStickerAndFontAskToUnlockUntilVip() throws Exception {
        OnlyStickerMagicView sticker = sticker();
        tapItem(sticker, R.id.rvStickerOnly, 1);
        assertEquals(1, locks);
        assertFalse(sticker.checkBehavior());
        sticker.updateBuyVip(true);
        idle();
        tapItem(sticker, R.id.rvStickerOnly, 1);
        waitUntil(sticker::checkBehavior);

        OnlyTextMagicView text = text();
        tapItem(text, R.id.rvTextOnlyFont, 1);
        // The text panel shares the listener, so its lock raises the same counter to 2.
        assertEquals(2, locks);
        text.updateBuyVip(true);
        idle();
        tapItem(text, R.id.rvTextOnlyFont, 1);
        waitUntil(() -> new File(activity.getFilesDir(), "DejaVuSansMono-BoldOblique.ttf").exists());
        // The count is still 2: after VIP, the locked font downloads without asking again.
        assertEquals(2, locks);
    }

    /**
     * Counts pixels whose red and green are above 180 and whose blue is below 120. For example,
     * (255, 230, 40) counts, while LTGRAY at (204, 204, 204) fails on blue.
     */
    private static int yellowPixels(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                if (Color.red(c) > 180 && Color.green(c) > 180 && Color.blue(c) < 120) count++;
            }
        }
        return count;
    }
}
