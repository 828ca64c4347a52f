// Stand-in for ML Kit face detection (com.google.mlkit:face-detection, served only by Google's own
// Maven repository, not reachable here). See FaceDetector for the rule that finds the face.
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {
    public static final int CLASSIFICATION_MODE_ALL = 2;
    public static final int CONTOUR_MODE_ALL = 2;

    final int classificationMode;
    final int contourMode;
    final boolean tracking;

    FaceDetectorOptions(int classificationMode, int contourMode, boolean tracking) {
        this.classificationMode = classificationMode;
        this.contourMode = contourMode;
        this.tracking = tracking;
    }

    @Override
    public String toString() {
        return "FaceDetectorOptions{classificationMode=" + classificationMode + ", contourMode="
                + contourMode + ", tracking=" + tracking + "}";
    }

    public static class Builder {
        private int classificationMode = 1;
        private int contourMode = 1;
        private boolean tracking;

        public Builder setClassificationMode(int mode) { classificationMode = mode; return this; }
        public Builder setContourMode(int mode) { contourMode = mode; return this; }
        public Builder enableTracking() { tracking = true; return this; }
        public FaceDetectorOptions build() { return new FaceDetectorOptions(classificationMode, contourMode, tracking); }
    }
}
