// Stand-in for ML Kit face detection (com.google.mlkit:face-detection, served only by Google's own
// Maven repository, not reachable here). See FaceDetector for the rule that finds the face.
package com.google.mlkit.vision.face;

public class FaceDetection {
    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }
}
