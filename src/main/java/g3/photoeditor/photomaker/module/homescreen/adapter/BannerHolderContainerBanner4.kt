package g3.photoeditor.photomaker.module.homescreen.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import g3.photoeditor.photomaker.module.homescreen.R
import java.util.TimerTask

/** Cycles the hair banner through its bitmaps, wrapping to the first one after the last. */
class BannerHolderContainerBanner4(val holder: MagicHomeRvAdapter.BannerHolder, val adapter: MagicHomeRvAdapter) :
    TimerTask() {
    @SuppressLint("SetTextI18n", "NewApi")
    override fun run() {
        // Advances one bitmap per tick and wraps after the last: with three bitmaps the index runs
        // 0, 1, 2, 0. If listBitmap is empty, size - 1 is never matched and the lookup below
        // throws.
        if (holder.mPositionHair1 == adapter.mHomeDataBannerHair1.listBitmap.size - 1) {
            holder.mPositionHair1 = 0
        } else {
            holder.mPositionHair1 += 1
        }
        holder.containerView.findViewById<ImageView>(R.id.homeItemBannerHair1Anim1).setImageBitmap(
            adapter.mHomeDataBannerHair1.listBitmap[holder.mPositionHair1]
        )
    }
}
