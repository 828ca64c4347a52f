// Stand-in for ML Kit face detection (com.google.mlkit:face-detection, served only by Google's own
// Maven repository, not reachable here). It finds at most one face by a simple rule: the face is the
// bounding box of the pixels whose colour differs from the mean colour of the picture's border by
// more than THRESHOLD (summed RGB distance). Contours (with CONTOUR_MODE_ALL) and landmarks sit in
// fixed proportions of that box: the face oval fills it, the eyes are centred at 30% and 70% of its
// width and 40% of its height (LEFT_EYE is the person's left, on the picture's right), the nose
// bridge runs down the middle from 40% to 60%. The answer goes through a Task whose listeners run
// later on the main thread, as ML Kit's do.
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FaceDetector {
    static final int THRESHOLD = 60;
    /** Landmark type with its place as fractions of the face box. */
    private static final float[][] LANDMARKS = {
        {FaceLandmark.MOUTH_BOTTOM, .5f, .85f}, {FaceLandmark.MOUTH_LEFT, .62f, .78f},
        {FaceLandmark.MOUTH_RIGHT, .38f, .78f}, {FaceLandmark.LEFT_EYE, .7f, .4f},
        {FaceLandmark.RIGHT_EYE, .3f, .4f}, {FaceLandmark.LEFT_EAR, 1f, .5f},
        {FaceLandmark.RIGHT_EAR, 0f, .5f}, {FaceLandmark.LEFT_CHEEK, .75f, .65f},
        {FaceLandmark.RIGHT_CHEEK, .25f, .65f}, {FaceLandmark.NOSE_BASE, .5f, .6f}};

    private final FaceDetectorOptions options;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    /**
     * This stub finds the box on the calling thread before returning an already completed task; ML
     * Kit detects in the background and completes the task later.
     */
    public Task<List<Face>> process(InputImage image) {
        List<Face> faces = new ArrayList<>();
        Rect box = findBox(image.getBitmapInternal());
        if (box != null) faces.add(face(box));
        return Tasks.forResult(faces);
    }

    /**
     * Empty in this stub; ML Kit's close releases the detector's resources.
     */
    public void close() {}

    static Rect findBox(Bitmap in) {
        int w = in.getWidth(), h = in.getHeight();
        int[] px = new int[w * h];
        in.getPixels(px, 0, w, 0, 0, w, h);
        long[] sum = new long[4];
        for (int x = 0; x < w; x++) { add(sum, px[x]); add(sum, px[(h - 1) * w + x]); }
        for (int y = 0; y < h; y++) { add(sum, px[y * w]); add(sum, px[y * w + w - 1]); }
        int r = (int) (sum[0] / sum[3]), g = (int) (sum[1] / sum[3]), b = (int) (sum[2] / sum[3]);
        Rect box = null;
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int d = Math.abs(((c >> 16) & 255) - r) + Math.abs(((c >> 8) & 255) - g) + Math.abs((c & 255) - b);
            if (d <= THRESHOLD) continue;
            int x = i % w, y = i / w;
            if (box == null) box = new Rect(x, y, x + 1, y + 1);
            else box.union(x, y, x + 1, y + 1);
        }
        return box;
    }

    private static void add(long[] sum, int c) {
        sum[0] += (c >> 16) & 255; sum[1] += (c >> 8) & 255; sum[2] += c & 255; sum[3]++;
    }

    private Face face(Rect box) {
        List<FaceContour> contours = new ArrayList<>();
        // Only four contour types are made here; ML Kit's full contour mode also gives eyebrows,
        // lips, nose bottom and cheeks.
        if (options.contourMode == FaceDetectorOptions.CONTOUR_MODE_ALL) {
            contours.add(new FaceContour(FaceContour.FACE, oval(box, .5f, .5f, .5f, .5f, 36, -90)));
            contours.add(new FaceContour(FaceContour.LEFT_EYE, oval(box, .7f, .4f, .1f, .05f, 16, 180)));
            contours.add(new FaceContour(FaceContour.RIGHT_EYE, oval(box, .3f, .4f, .1f, .05f, 16, 180)));
            contours.add(new FaceContour(FaceContour.NOSE_BRIDGE, Arrays.asList(at(box, .5f, .4f), at(box, .5f, .6f))));
        }
        SparseArray<FaceLandmark> landmarks = new SparseArray<>();
        for (float[] l : LANDMARKS) landmarks.put((int) l[0], new FaceLandmark(at(box, l[1], l[2])));
        return new Face(box, contours, landmarks);
    }

    /** n points clockwise on an ellipse (y grows downwards), the first at startDegrees: -90 top, 180 left. */
    private static List<PointF> oval(Rect box, float cx, float cy, float rx, float ry, int n, float startDegrees) {
        List<PointF> points = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            double a = Math.toRadians(startDegrees + 360.0 * i / n);
            points.add(at(box, cx + rx * (float) Math.cos(a), cy + ry * (float) Math.sin(a)));
        }
        return points;
    }

    private static PointF at(Rect box, float fx, float fy) {
        return new PointF(box.left + fx * box.width(), box.top + fy * box.height());
    }
}
