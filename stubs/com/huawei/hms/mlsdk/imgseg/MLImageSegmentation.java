// Stand-in for Huawei HMS ML image segmentation (served only by Huawei's own repository, not
// reachable here). The foreground is found by a simple rule: pixels whose colour differs from
// the mean colour of the picture's border by more than a threshold are the person; the rest
// becomes transparent.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

public class MLImageSegmentation {
    private final Bitmap foreground;

    public MLImageSegmentation(Bitmap foreground) { this.foreground = foreground; }

    /** The input's person pixels on a transparent background. */
    public Bitmap getForeground() { return foreground; }
}
