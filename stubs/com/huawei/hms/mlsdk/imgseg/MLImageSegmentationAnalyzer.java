// Stand-in for Huawei HMS ML image segmentation (served only by Huawei's own repository, not
// reachable here). The foreground is found by a simple rule: pixels whose colour differs from
// the mean colour of the picture's border by more than a threshold are the person; the rest
// becomes transparent.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

public class MLImageSegmentationAnalyzer {
    /** Summed RGB distance from the border colour above which a pixel counts as the person. */
    static final int THRESHOLD = 60;

    /**
     * The setting is ignored: every analyzer gives the same border-colour foreground, while HMS's
     * analyzer follows the setting's type.
     */
    public MLImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {}

    /**
     * The result is computed on the calling thread before returning; HMS analyses in the
     * background.
     */
    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        Bitmap in = frame.readBitmap();
        if (in == null) return new Task<>(null, new IllegalArgumentException("no bitmap"));
        return new Task<>(new MLImageSegmentation(foreground(in)), null);
    }

    static Bitmap foreground(Bitmap in) {
        int w = in.getWidth(), h = in.getHeight();
        int[] px = new int[w * h];
        in.getPixels(px, 0, w, 0, 0, w, h);
        long r = 0, g = 0, b = 0, n = 0;
        for (int x = 0; x < w; x++) for (int y : new int[] {0, h - 1}) {
            int c = px[y * w + x]; r += (c >> 16) & 255; g += (c >> 8) & 255; b += c & 255; n++;
        }
        for (int y = 0; y < h; y++) for (int x : new int[] {0, w - 1}) {
            int c = px[y * w + x]; r += (c >> 16) & 255; g += (c >> 8) & 255; b += c & 255; n++;
        }
        int br = (int) (r / n), bg = (int) (g / n), bb = (int) (b / n);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int d = Math.abs(((c >> 16) & 255) - br) + Math.abs(((c >> 8) & 255) - bg) + Math.abs((c & 255) - bb);
            if (d <= THRESHOLD) px[i] = 0;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    public void stop() {}
}
