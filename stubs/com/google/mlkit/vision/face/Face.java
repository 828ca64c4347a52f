// Stand-in for ML Kit face detection (com.google.mlkit:face-detection, served only by Google's own
// Maven repository, not reachable here). See FaceDetector for the rule that finds the face.
package com.google.mlkit.vision.face;

import android.graphics.Rect;
import android.util.SparseArray;
import java.util.List;

/** One found face. Angles are 0 and the classification and tracking values are null: the rule does not measure them. */
public class Face {
    private final Rect boundingBox;
    private final List<FaceContour> contours;
    private final SparseArray<FaceLandmark> landmarks;

    Face(Rect boundingBox, List<FaceContour> contours, SparseArray<FaceLandmark> landmarks) {
        this.boundingBox = boundingBox;
        this.contours = contours;
        this.landmarks = landmarks;
    }

    public Rect getBoundingBox() { return boundingBox; }
    public float getHeadEulerAngleX() { return 0f; }
    public float getHeadEulerAngleY() { return 0f; }
    public float getHeadEulerAngleZ() { return 0f; }
    /**
     * This stub always holds all ten landmarks; ML Kit gives null unless the options set landmark
     * mode ALL.
     */
    public FaceLandmark getLandmark(int type) { return landmarks.get(type); }
    public Float getLeftEyeOpenProbability() { return null; }
    public Float getRightEyeOpenProbability() { return null; }
    public Float getSmilingProbability() { return null; }
    public Integer getTrackingId() { return null; }
    public List<FaceContour> getAllContours() { return contours; }

    public FaceContour getContour(int type) {
        for (FaceContour c : contours) if (c.getFaceContourType() == type) return c;
        return null;
    }
}
