/*
 * Animates the sky-change banner from a timer tick by chaining four ViewAnimator steps on the main
 * thread, each started from the previous step's onStop callback. The first three steps widen the
 * Anim1, Anim2 and Anim3 image views from zero to the adapter's mWidthItemBanner. Each of these
 * waits a 1000 ms start delay and then lasts mTimeAnimationDelay1000. The fourth step hides Anim1
 * and Anim2 and narrows Anim3 back to zero over mTimeAnimationDelay800. Each running step is
 * stored on the holder in mSky1AnimatorImg1 to mSky1AnimatorImg4, and every width is read from the
 * adapter.
 */
package g3.photoeditor.photomaker.module.homescreen.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.github.florent37.viewanimator.ViewAnimator
import g3.photoeditor.photomaker.module.homescreen.R
import java.util.TimerTask

/**
 * Chains the "change sky" banner animations: the three sky images are revealed one after
 * another by growing their width, then the last one is shrunk again while the others are hidden.
 */
@SuppressLint("CheckResult")
class BannerHolderContainerBanner2(val holder: MagicHomeRvAdapter.BannerHolder, val adapter: MagicHomeRvAdapter) :
    TimerTask() {

    /**
     * Each call restarts the chain from the first step, and every width is set only from the
     * animated value, so a run does not depend on the sizes an earlier run left behind.
     */
    @SuppressLint("SetTextI18n", "NewApi")
    override fun run() {
        // The cast requires the item view's context to be an Activity; any other context makes it
        // throw ClassCastException before anything is posted.
        val activity: Activity = holder.itemView.context as Activity
        // TimerTask.run is called on the Timer's own thread, so the whole chain is posted to the
        // main thread, where layout parameters may be changed.
        activity.runOnUiThread {
            // alpha(1f, 1f) leaves opacity unchanged; the visible effect comes only from the
            // custom callback, which drives a value from 0 to 1 over the duration and sets the
            // width from it.
            holder.mSky1AnimatorImg1 =
                ViewAnimator.animate(holder.containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1Anim1)).alpha(1f, 1f)
                    .onStart { }
                    .startDelay(1000L)
                    .onStop {
                        // The second step starts only when the first stops, so Anim2 begins
                        // widening after Anim1 is already at full width and a further 1000 ms
                        // delay has passed.
                        holder.mSky1AnimatorImg2 =
                            ViewAnimator.animate(holder.containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1Anim2))
                                .alpha(1f, 1f)
                                .onStart { }
                                .startDelay(1000L)
                                .onStop {
                                    holder.mSky1AnimatorImg3 =
                                        ViewAnimator.animate(holder.containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1Anim3))
                                            .alpha(1f, 1f)
                                            .onStart { }
                                            .startDelay(1000L)
                                            .onStop {
                                                // The fourth step targets Anim3 again and reverses
                                                // it, so at value 0 it is at full width and at value
                                                // 1 it is at zero.
                                                holder.mSky1AnimatorImg4 =
                                                    ViewAnimator.animate(holder.containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1Anim3))
                                                        .alpha(1f, 1f)
                                                        .onStart { }
                                                        .startDelay(1000L)
                                                        .onStop { }
                                                        .custom({ v, value ->
                                                            holder.containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1Anim1).visibility =
                                                                View.GONE
                                                            // Anim1 and Anim2 are set to GONE on every frame of
                                                            // this step, so only the shrinking Anim3 stays on
                                                            // screen.
                                                            holder.containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1Anim2).visibility =
                                                                View.GONE
                                                            // For example, with mWidthItemBanner 600 and value
                                                            // 0.25 the width is 600 - 150 = 450; toInt truncates
                                                            // the product toward zero before the subtraction.
                                                            var widthImg3 =
                                                                adapter.mWidthItemBanner - (value * adapter.mWidthItemBanner).toInt()
                                                            // Guards against a value above 1, which would give a
                                                            // negative width; Android layout params read -1 and
                                                            // -2 as MATCH_PARENT and WRAP_CONTENT rather than as
                                                            // pixel counts.
                                                            if (widthImg3 < 0) {
                                                                widthImg3 = 0
                                                            }
                                                            holder.containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1Anim3).layoutParams.width =
                                                                widthImg3
                                                            holder.containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1Anim3).requestLayout()
                                                        }, 0f, 1f)
                                                        .duration(holder.mTimeAnimationDelay800)
                                                        .start()
                                            }
                                            .custom({ v, value ->
                                                holder.containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1Anim3).visibility =
                                                    View.VISIBLE
                                                // Anim3 is made visible and grown by the same rule
                                                // as the first two steps, ending at full banner
                                                // width before it is shrunk.
                                                var widthImg3 =
                                                    (value * adapter.mWidthItemBanner).toInt()
                                                if (widthImg3 > adapter.mWidthItemBanner) {
                                                    widthImg3 = adapter.mWidthItemBanner
                                                }
                                                holder.containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1Anim3).layoutParams.width =
                                                    widthImg3
                                                holder.containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1Anim3).requestLayout()
                                            }, 0f, 1f)
                                            .duration(holder.mTimeAnimationDelay1000)
                                            .start()
                                }
                                .custom({ v, value ->
                                    holder.containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1Anim2).visibility =
                                        View.VISIBLE
                                    // With mWidthItemBanner 600 and value 0.5 the width is 300;
                                    // the clamp stops a value past 1 from making the view wider
                                    // than the banner.
                                    var widthImg2 = (value * adapter.mWidthItemBanner).toInt()
                                    if (widthImg2 > adapter.mWidthItemBanner) {
                                        widthImg2 = adapter.mWidthItemBanner
                                    }
                                    holder.containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1Anim2).layoutParams.width =
                                        widthImg2
                                    holder.containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1Anim2).requestLayout()
                                }, 0f, 1f)
                                .duration(holder.mTimeAnimationDelay1000)
                                .start()
                    }
                    .custom({ v, value ->
                        holder.containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1Anim1).visibility =
                            View.VISIBLE
                        // In the first step Anim1 becomes visible on its first frame and widens
                        // from 0 to full banner width; the 1000 ms start delay passes before that
                        // first frame.
                        var widthImg1 = (value * adapter.mWidthItemBanner).toInt()
                        if (widthImg1 > adapter.mWidthItemBanner) {
                            widthImg1 = adapter.mWidthItemBanner
                        }
                        holder.containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1Anim1).layoutParams.width =
                            widthImg1
                        // requestLayout is needed because changing layoutParams.width on its own
                        // does not re-measure the view.
                        holder.containerView.findViewById<ImageView>(R.id.homeItemBannerChangeSky1Anim1).requestLayout()
                    }, 0f, 1f)
                    .duration(holder.mTimeAnimationDelay1000)
                    .start()
        }
    }
}
