// Stand-in for Huawei HMS ML image segmentation (served only by Huawei's own repository, not
// reachable here). The foreground is found by a simple rule: pixels whose colour differs from
// the mean colour of the picture's border by more than a threshold are the person; the rest
// becomes transparent.
package com.huawei.hmf.tasks;

public interface OnFailureListener { void onFailure(Exception e); }
