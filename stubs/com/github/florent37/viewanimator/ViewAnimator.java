// Stand-in for florent37's ViewAnimator library (not served by Maven Central): only the calls
// the app makes, done with Android's own property animators.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

public class ViewAnimator {
    long duration = 3000;
    long startDelay = 0;
    AnimationListener.Start startListener;
    AnimationListener.Stop stopListener;
    private AnimationBuilder builder;
    private AnimatorSet set;

    public static AnimationBuilder animate(View... views) {
        ViewAnimator a = new ViewAnimator();
        a.builder = new AnimationBuilder(a, views);
        return a.builder;
    }

    public ViewAnimator start() {
        set = new AnimatorSet();
        set.playTogether(builder.animators);
        set.setDuration(duration);
        set.setStartDelay(startDelay);
        set.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) {
                if (startListener != null) startListener.onStart();
            }
            @Override public void onAnimationEnd(Animator animation) {
                if (stopListener != null) stopListener.onStop();
            }
        });
        set.start();
        return this;
    }

    /** Read when the animation ends, so it may be set after start(). */
    public ViewAnimator onStop(AnimationListener.Stop l) { stopListener = l; return this; }

    public void cancel() { if (set != null) set.cancel(); }
}
