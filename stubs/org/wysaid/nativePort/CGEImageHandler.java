// Stand-in for wysaid android-gpuimage-plus (a GL renderer with native code, not rebuilt here):
// holds the picture, its filter and the last processed result, in software.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGEImageHandler {
    private Bitmap image;
    private Bitmap result;
    private CGEDeformFilterWrapper filter;

    public void initWithBitmap(Bitmap bmp) {
        image = bmp;
        result = bmp;
    }

    public void setFilterWithAddres(long address) {
        filter = CGEDeformFilterWrapper.at(address);
    }

    public void revertImage() {
        result = image;
    }

    /** Runs the filter on the picture; the result stays until the next run. */
    public void processFilters() {
        if (image != null && filter != null) result = filter.render(image);
    }

    public Bitmap getResult() {
        return result;
    }

    public Bitmap getResultBitmap() {
        return result == null ? null : result.copy(Bitmap.Config.ARGB_8888, false);
    }
}
