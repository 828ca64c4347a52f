/*
 * Plays the background-changer banner from a timer tick as three ViewAnimator steps on the main
 * thread, each started from the previous step's onStop. First, Anim1 is shown and widened from
 * zero to the adapter's mWidthItemBanner. Next, an animation on the root image changes nothing
 * visible and only holds the full-width overlay for mTimeAnimationDelay1000. Finally, Anim1
 * narrows back to zero, and then holder.goneViewAnimBackgroundChanger2 is called. The running
 * steps are kept in mBackgroundChanger2AnimatorImg1, mBackgroundChanger2AnimatorGone and
 * mBackgroundChanger2AnimatorImg2.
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
 * Background changer banner: the overlay image grows to full width, waits one step on the
 * root image, then shrinks back before the overlay views are hidden.
 */
@SuppressLint("CheckResult")
class BannerHolderContainerBanner3(val holder: MagicHomeRvAdapter.BannerHolder, val adapter: MagicHomeRvAdapter) :
    TimerTask() {

    @SuppressLint("SetTextI18n", "NewApi")
    override fun run() {
        // The cast requires the item view's context to be an Activity, whose runOnUiThread moves
        // the work off the Timer thread.
        val activity: Activity = holder.itemView.context as Activity
        activity.runOnUiThread {
            holder.mBackgroundChanger2AnimatorImg1 =
                ViewAnimator.animate(holder.containerView.findViewById<ImageView>(R.id.homeItemBannerBackgroundChanger2Anim1)).alpha(1f, 1f)
                    .onStart {
                        holder.containerView.findViewById<ImageView>(R.id.homeItemBannerBackgroundChanger2Anim1).visibility =
                            View.VISIBLE
                    }
                    .onStop {
                        // With alpha going from 1 to 1 and no custom update, this step only lets
                        // mTimeAnimationDelay1000 pass before its onStop starts the shrink; none
                        // of these steps has a start delay.
                        holder.mBackgroundChanger2AnimatorGone =
                            ViewAnimator.animate(holder.containerView.findViewById<ImageView>(R.id.homeItemBannerBackgroundChanger2ImgRoot))
                                .alpha(1f, 1f)
                                .onStart { }
                                .onStop {
                                    // The shrink step acts on the same Anim1 view, and its onStop
                                    // calls goneViewAnimBackgroundChanger2 only after the width
                                    // has been driven down to zero.
                                    holder.mBackgroundChanger2AnimatorImg2 =
                                        ViewAnimator.animate(holder.containerView.findViewById<ImageView>(R.id.homeItemBannerBackgroundChanger2Anim1))
                                            .alpha(1f, 1f)
                                            .onStart { }
                                            .onStop { holder.goneViewAnimBackgroundChanger2() }
                                            .custom({ v, value ->
                                                var width1 =
                                                    adapter.mWidthItemBanner - (value * adapter.mWidthItemBanner).toInt()
                                                // For example, with mWidthItemBanner 600 and value
                                                // 0.75 the width is 600 - 450 = 150; the clamp stops
                                                // a value above 1 from giving a negative width,
                                                // which layout params would read as MATCH_PARENT or
                                                // WRAP_CONTENT.
                                                if (width1 < 0) {
                                                    width1 = 0
                                                }
                                                holder.containerView.findViewById<ImageView>(R.id.homeItemBannerBackgroundChanger2Anim1).layoutParams.width =
                                                    width1
                                                holder.containerView.findViewById<ImageView>(R.id.homeItemBannerBackgroundChanger2Anim1).requestLayout()
                                            }, 0f, 1f)
                                            .duration(holder.mTimeAnimationDelay1000)
                                            .start()
                                }
                                .duration(holder.mTimeAnimationDelay1000)
                                .start()

                    }
                    .custom({ v, value ->
                        var widthImg1 = (value * adapter.mWidthItemBanner).toInt()
                        // Caps the growing width at mWidthItemBanner; with a width of 600, value
                        // 0.5 sets 300.
                        if (widthImg1 > adapter.mWidthItemBanner) {
                            widthImg1 = adapter.mWidthItemBanner
                        }
                        // Setting layoutParams.width is followed by requestLayout so that the view
                        // is re-measured on each animation frame.
                        holder.containerView.findViewById<ImageView>(R.id.homeItemBannerBackgroundChanger2Anim1).layoutParams.width =
                            widthImg1
                        holder.containerView.findViewById<ImageView>(R.id.homeItemBannerBackgroundChanger2Anim1).requestLayout()
                    }, 0f, 1f)
                    .duration(holder.mTimeAnimationDelay1000)
                    .start()
        }
    }
}
