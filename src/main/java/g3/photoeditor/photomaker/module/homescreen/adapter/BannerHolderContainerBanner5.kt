package g3.photoeditor.photomaker.module.homescreen.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.ImageView
import g3.photoeditor.photomaker.module.homescreen.R
import java.util.TimerTask

/** Cycles the slim banner through its bitmaps, wrapping to the first one after the last. */
class BannerHolderContainerBanner5(val holder: MagicHomeRvAdapter.BannerHolder, val adapter: MagicHomeRvAdapter) :
    TimerTask() {
    @SuppressLint("SetTextI18n", "NewApi")
    override fun run() {
        // The cast throws ClassCastException if the item view's context is not an Activity.
        val activity: Activity = holder.itemView.context as Activity
        // run() is called on the Timer's background thread, so the step is posted to the main
        // thread, where views may be changed.
        activity.runOnUiThread {
            // Advances one bitmap per tick and wraps after the last: with three bitmaps the index
            // runs 0, 1, 2, 0. If listBitmap is empty, size - 1 is never matched and the lookup
            // below throws.
            if (holder.mPositionSlim1 == adapter.mHomeDataBannerSlim1.listBitmap.size - 1) {
                holder.mPositionSlim1 = 0
            } else {
                holder.mPositionSlim1 += 1
            }
            holder.containerView.findViewById<ImageView>(R.id.homeItemBannerSlim1Anim1).setImageBitmap(
                adapter.mHomeDataBannerSlim1.listBitmap[holder.mPositionSlim1]
            )
        }
    }
}
