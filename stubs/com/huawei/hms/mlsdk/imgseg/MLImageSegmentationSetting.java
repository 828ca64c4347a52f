// Stand-in for Huawei HMS ML image segmentation (served only by Huawei's own repository, not
// reachable here). The foreground is found by a simple rule: pixels whose colour differs from
// the mean colour of the picture's border by more than a threshold are the person; the rest
// becomes transparent.
package com.huawei.hms.mlsdk.imgseg;

public class MLImageSegmentationSetting {
    public static final int BODY_SEG = 0;
    public static final int IMAGE_SEG = 1;

    private MLImageSegmentationSetting() {}

    public static class Factory {
        /**
         * Both setters drop their argument here; HMS's setting keeps them.
         */
        public Factory setAnalyzerType(int type) { return this; }
        public Factory setExact(boolean exact) { return this; }
        public MLImageSegmentationSetting create() { return new MLImageSegmentationSetting(); }
    }
}
