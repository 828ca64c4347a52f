/*
 * Builds each cell in code: a FrameLayout of the given size holding a centre-cropped image and a
 * lock badge. Whether an item is locked is worked out from global flags on every bind and again on
 * every tap, so a change of those flags shows once rows are redrawn. Selection lives only in
 * mPositionSelect and moves through notifyItemDownload or setClickNone; a tap never moves it.
 */
package g3.photoeditor.photomaker.module.doubleexposure.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.module.dialogmagic.unlock.TimeAdsManage
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.module.doubleexposure.apputils.DoubleExposureConstants
import g3.photoeditor.photomaker.module.doubleexposure.entities.DoubleExposureItemModel

/**
 * Texture thumbnails. A tap on a locked item asks for the unlock (onClickLocked); on the chosen
 * item it opens the settings (onClickSetting); on another item it picks it (onClickItem).
 * onPositionShown hears each position as its row is bound.
 */
class DoubleExposureItemAdapter(
    private val list: ArrayList<DoubleExposureItemModel>,
    private val wItem: Int,
    private val hItem: Int,
    private val onClickItem: (Int, DoubleExposureItemModel) -> Unit,
    private val onPositionShown: (Int) -> Unit,
    private val onClickSetting: (DoubleExposureItemModel) -> Unit,
    private val onClickLocked: (Int, DoubleExposureItemModel) -> Unit
) : RecyclerView.Adapter<DoubleExposureItemAdapter.ViewHolder>() {
    /**
     * -1 means nothing is chosen, so the first tap on any unlocked item goes to onClickItem.
     */
    private var mPositionSelect = -1

    class ViewHolder(val root: FrameLayout, val img: ImageView, val lock: ImageView) : RecyclerView.ViewHolder(root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val root = FrameLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(wItem, hItem)
            setPadding(4, 4, 4, 4)
        }
        val img = ImageView(parent.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        val lock = ImageView(parent.context).apply { setImageResource(R.drawable.de_ic_lock) }
        root.addView(img, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        /**
         * The badge is a square a third of the cell width in the top end corner.
         */
        root.addView(lock, FrameLayout.LayoutParams(wItem / 3, wItem / 3, Gravity.END))
        return ViewHolder(root, img, lock)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        // Runs on every bind, including rebinds after notifyItemChanged, so the same position can
        // be reported many times.
        onPositionShown(position)
        Glide.with(holder.img).load(item.linkImage).into(holder.img)
        holder.lock.visibility = if (isLocked(item)) View.VISIBLE else View.GONE
        // Resource 0 removes any background left on a recycled cell.
        holder.root.setBackgroundResource(if (position == mPositionSelect) R.drawable.de_bg_item_select else 0)
        holder.root.setOnClickListener {
            val pos = holder.adapterPosition
            // The lock is checked first, so a locked chosen item asks for the unlock instead of
            // opening the settings.
            when {
                isLocked(list[pos]) -> onClickLocked(pos, list[pos])
                pos == mPositionSelect -> onClickSetting(list[pos])
                else -> onClickItem(pos, list[pos])
            }
        }
    }

    override fun getItemCount() = list.size

    /** Locked unless VIP, or the ad unlock is on and the item's folder was unlocked in time. */
    private fun isLocked(item: DoubleExposureItemModel) = item.isLock && !DoubleExposureConstants.premium &&
        !(DoubleExposureConstants.unLockAds && TimeAdsManage.getInstance().isCateUnlocked(item.title))

    fun setClickNone() {
        notifyItemDownload(-1)
    }

    fun notifyItemDownload(position: Int) {
        val old = mPositionSelect
        mPositionSelect = position
        // Only the old and the new rows redraw; a negative value on either side is skipped, so -1
        // just clears.
        if (old >= 0) notifyItemChanged(old)
        if (position >= 0) notifyItemChanged(position)
    }

    /** An unlock opens the whole folder, so every row is redrawn. */
    fun updateItemCate(position: Int) {
        notifyDataSetChanged()
    }
}
