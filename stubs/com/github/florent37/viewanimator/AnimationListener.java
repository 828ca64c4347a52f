// Stand-in for florent37's ViewAnimator library (not served by Maven Central): only the calls
// the app makes, done with Android's own property animators.
package com.github.florent37.viewanimator;

import android.view.View;

public interface AnimationListener {
    interface Start { void onStart(); }
    interface Stop { void onStop(); }
    interface Update<V extends View> { void update(V view, float value); }
}
