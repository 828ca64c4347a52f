// Stand-in for wysaid android-gpuimage-plus (a GL renderer with native code, not rebuilt here):
// only the render viewport that ImageGLSurfaceView reports.
package org.wysaid.texUtils;

public class TextureRenderer {
    public static class Viewport {
        public int x, y, width, height;
    }
}
