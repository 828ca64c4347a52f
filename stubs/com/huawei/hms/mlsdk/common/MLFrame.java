// Stand-in for Huawei HMS ML image segmentation (served only by Huawei's own repository, not
// reachable here). The foreground is found by a simple rule: pixels whose colour differs from
// the mean colour of the picture's border by more than a threshold are the person; the rest
// becomes transparent.
package com.huawei.hms.mlsdk.common;

import android.graphics.Bitmap;

public class MLFrame {
    private final Bitmap bitmap;

    private MLFrame(Bitmap bitmap) { this.bitmap = bitmap; }

    public Bitmap readBitmap() { return bitmap; }

    public static class Creator {
        private Bitmap bitmap;
        public Creator setBitmap(Bitmap bitmap) { this.bitmap = bitmap; return this; }
        public MLFrame create() { return new MLFrame(bitmap); }
    }
}
