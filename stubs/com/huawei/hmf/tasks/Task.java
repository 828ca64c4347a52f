// Stand-in for Huawei HMS ML image segmentation (served only by Huawei's own repository, not
// reachable here). The foreground is found by a simple rule: pixels whose colour differs from
// the mean colour of the picture's border by more than a threshold are the person; the rest
// becomes transparent.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

/** A finished result handed to its listeners on the main thread, as the real task does. */
public class Task<T> {
    private final T result;
    private final Exception error;
    private final Handler main = new Handler(Looper.getMainLooper());

    public Task(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> l) {
        if (error == null) main.post(() -> l.onSuccess(result));
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener l) {
        if (error != null) main.post(() -> l.onFailure(error));
        return this;
    }
}
