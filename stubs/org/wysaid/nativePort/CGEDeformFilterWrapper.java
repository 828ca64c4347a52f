// Stand-in for wysaid android-gpuimage-plus (a GL renderer with native code, not rebuilt here):
// the deform filter done in software. As in the library, the picture is covered by a mesh with a
// vertex every `stride` pixels, in coordinates from 0 to 1; a bloat pushes the vertices within
// `radius` of the point away from it (towards it for a negative intensity), weighted by a
// smoothstep of the distance, and the picture is drawn stretched over the moved mesh.
package org.wysaid.nativePort;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import java.util.HashMap;
import java.util.Map;

public class CGEDeformFilterWrapper {
    private static final Map<Long, CGEDeformFilterWrapper> FILTERS = new HashMap<>();
    private static long lastAddress;

    private final int cols, rows;
    private final float[] mesh;
    private final long address;

    private CGEDeformFilterWrapper(int w, int h, float stride) {
        cols = Math.max(2, Math.round(w / stride));
        rows = Math.max(2, Math.round(h / stride));
        mesh = new float[cols * rows * 2];
        address = ++lastAddress;
        restore();
    }

    public static CGEDeformFilterWrapper create(int w, int h, float stride) {
        CGEDeformFilterWrapper wrapper = new CGEDeformFilterWrapper(w, h, stride);
        FILTERS.put(wrapper.address, wrapper);
        return wrapper;
    }

    static CGEDeformFilterWrapper at(long address) {
        return FILTERS.get(address);
    }

    public long getNativeAddress() {
        return address;
    }

    /** Puts every vertex back on the regular grid. */
    public void restore() {
        for (int i = 0; i < rows; i++) for (int j = 0; j < cols; j++) {
            mesh[(i * cols + j) * 2] = j / (cols - 1f);
            mesh[(i * cols + j) * 2 + 1] = i / (rows - 1f);
        }
    }

    /** (x, y) and radius are in pixels of a w x h canvas; intensity > 0 bloats, < 0 shrinks. */
    public void bloatDeform(float x, float y, float w, float h, float radius, float intensity) {
        for (int k = 0; k < mesh.length; k += 2) {
            float vx = mesh[k] * w - x, vy = mesh[k + 1] * h - y;
            float dis = (float) Math.hypot(vx, vy);
            if (!(dis < radius)) continue;
            float p = 1 - dis / radius;
            p = p * p * (3 - 2 * p) * intensity;
            mesh[k] += vx / w * p;
            mesh[k + 1] += vy / h * p;
        }
    }

    Bitmap render(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        float[] verts = new float[mesh.length];
        for (int k = 0; k < mesh.length; k += 2) {
            verts[k] = mesh[k] * w;
            verts[k + 1] = mesh[k + 1] * h;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmapMesh(src, cols - 1, rows - 1, verts, 0, null, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
