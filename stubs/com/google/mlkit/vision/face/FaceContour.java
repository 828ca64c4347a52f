// Stand-in for ML Kit face detection (com.google.mlkit:face-detection, served only by Google's own
// Maven repository, not reachable here). See FaceDetector for the rule that finds the face.
package com.google.mlkit.vision.face;

import android.graphics.PointF;
import java.util.List;

public class FaceContour {
    public static final int FACE = 1;
    public static final int LEFT_EYE = 6;
    public static final int RIGHT_EYE = 7;
    public static final int NOSE_BRIDGE = 12;

    private final int type;
    private final List<PointF> points;

    FaceContour(int type, List<PointF> points) {
        this.type = type;
        this.points = points;
    }

    public int getFaceContourType() { return type; }
    public List<PointF> getPoints() { return points; }
}
