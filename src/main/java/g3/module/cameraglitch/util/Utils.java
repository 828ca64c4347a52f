/*
 * Pixel effects for the glitch view, plus two static settings. Each effect reads the source into
 * an ARGB int array and fills a new array. It then builds a new ARGB_8888 bitmap, so the source is
 * left untouched.
 */
package g3.module.cameraglitch.util;

import android.graphics.Bitmap;

import java.util.Random;

public class Utils {
    public static boolean unLockAds = false;
    public static String folderApi = "";

    public static void setUnLockAds(boolean unlock) {
        unLockAds = unlock;
    }

    public static void setUrlFrame(String folder) {
        folderApi = folder;
    }

    /** Red is taken from the left and blue from the right, up to a quarter of the width apart. */
    public static Bitmap channelShift(Bitmap src, int strength) {
        // Strength 100 shifts by a quarter of the width: 800 pixels wide at strength 50 gives d =
        // 100. Alpha and green stay, while red comes from x - d and blue from x + d, clamped to
        // the edge pixel.
        int w = src.getWidth(), h = src.getHeight(), d = w * strength / 400;
        int[] px = pixels(src), out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w;
                out[i + x] = (px[i + x] & 0xFF00FF00) | (px[i + Math.max(x - d, 0)] & 0x00FF0000)
                        | (px[i + Math.min(x + d, w - 1)] & 0xFF);
            }
        }
        return bitmap(out, w, h);
    }

    /** Bands of rows are moved sideways, each by its own amount up to a quarter of the width. */
    public static Bitmap lineOffset(Bitmap src, int strength) {
        int w = src.getWidth(), h = src.getHeight(), max = w * strength / 400, band = Math.max(h / 20, 1);
        int[] px = pixels(src), out = new int[w * h];
        // The fixed seed gives the same offsets on every call for the same size and strength, so
        // the picture does not jump between redraws.
        Random random = new Random(42);
        for (int y0 = 0; y0 < h; y0 += band) {
            // Offsets run from -max to max; max 0 calls nextInt(1), which gives 0.
            int off = random.nextInt(2 * max + 1) - max;
            for (int y = y0; y < Math.min(y0 + band, h); y++) {
                for (int x = 0; x < w; x++) {
                    // The double modulo wraps: with w = 100, x = 2 and off = -5 it reads pixel 97,
                    // so pixels pushed off one side come back on the other.
                    out[y * w + x] = px[y * w + ((x + off) % w + w) % w];
                }
            }
        }
        return bitmap(out, w, h);
    }

    private static int[] pixels(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        return px;
    }

    private static Bitmap bitmap(int[] px, int w, int h) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }
}
