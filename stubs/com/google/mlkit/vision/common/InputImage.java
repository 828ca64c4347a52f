// Stand-in for ML Kit face detection (com.google.mlkit:face-detection, served only by Google's own
// Maven repository, not reachable here). See FaceDetector for the rule that finds the face.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

public class InputImage {
    private final Bitmap bitmap;

    private InputImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The stand-in reads the bitmap as it is; the rotation is not applied. */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap);
    }

    public Bitmap getBitmapInternal() {
        return bitmap;
    }
}
