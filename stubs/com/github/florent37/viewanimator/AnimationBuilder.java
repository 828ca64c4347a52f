// Stand-in for florent37's ViewAnimator library (not served by Maven Central): only the calls
// the app makes, done with Android's own property animators.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds one animator per view for each property call, and stores duration, delay and listeners on
 * the owning ViewAnimator, whose start() then plays all collected animators together as one set.
 */
public class AnimationBuilder {
    final ViewAnimator animator;
    final View[] views;
    final List<Animator> animators = new ArrayList<>();

    AnimationBuilder(ViewAnimator animator, View... views) {
        this.animator = animator;
        this.views = views;
    }

    private AnimationBuilder property(String name, float... values) {
        for (View v : views) animators.add(ObjectAnimator.ofFloat(v, name, values));
        return this;
    }

    public AnimationBuilder alpha(float... values) { return property("alpha", values); }
    public AnimationBuilder translationX(float... values) { return property("translationX", values); }
    public AnimationBuilder translationY(float... values) { return property("translationY", values); }
    public AnimationBuilder scale(float... values) { property("scaleX", values); return property("scaleY", values); }

    public AnimationBuilder custom(final AnimationListener.Update<View> update, float... values) {
        for (final View v : views) {
            ValueAnimator a = ValueAnimator.ofFloat(values);
            a.addUpdateListener(an -> update.update(v, (Float) an.getAnimatedValue()));
            animators.add(a);
        }
        return this;
    }

    public AnimationBuilder width(float... values) {
        return custom((v, value) -> {
            ViewGroup.LayoutParams p = v.getLayoutParams();
            p.width = (int) value;
            v.setLayoutParams(p);
        }, values);
    }

    public AnimationBuilder duration(long ms) { animator.duration = ms; return this; }
    public AnimationBuilder startDelay(long ms) { animator.startDelay = ms; return this; }
    public AnimationBuilder onStart(AnimationListener.Start l) { animator.startListener = l; return this; }
    public AnimationBuilder onStop(AnimationListener.Stop l) { animator.stopListener = l; return this; }
    public ViewAnimator start() { return animator.start(); }
}
