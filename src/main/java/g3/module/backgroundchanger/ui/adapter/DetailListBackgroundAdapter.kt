/*
 * Binds background items into a grid that may hold one ad row from the base adapter. Each row
 * loads its thumbnail with Glide and lays the shared bitmapObject over it. It then asks
 * BgBackgroundUtils.isLock whether to show the lock, which depends on the premium flags that
 * updateData sets. Taps go back through onClick and onLike.
 */
package g3.module.backgroundchanger.ui.adapter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.ui.adapter.base.BgChangeBaseAdapterWithAds
import g3.module.backgroundchanger.ui.dialog.utils.BgBackgroundUtils
import g3.module.dialogmagic.unlock.TimeAdsManage
import g3.module.list.data.entities.BgImageHorizontal

/** Grid of background previews: the thumbnail with the person on it, a like heart and a lock. */
class DetailListBackgroundAdapter(
    private val activity: FragmentActivity,
    private val list: ArrayList<BgImageHorizontal>,
    private val onClick: (Int, BgImageHorizontal) -> Unit,
    private val onLike: (Int, BgImageHorizontal) -> Unit
) : BgChangeBaseAdapterWithAds() {
    var bitmapOrigin: Bitmap? = null
    /**
     * One bitmap drawn on every row; after changing it, call updateUnlock so rows already bound
     * pick it up.
     */
    var bitmapObject: Bitmap? = null

    private class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val thumb: ImageView = view.findViewById(R.id.imgBgChangeThumb)
        val people: ImageView = view.findViewById(R.id.imgBgChangePeople)
        val lock: View = view.findViewById(R.id.imgBgChangeLock)
        val like: ImageView = view.findViewById(R.id.imgBgChangeLike)
    }

    override fun getTotalItemNumber() = list.size

    fun getData(): List<BgImageHorizontal>? = list

    /**
     * The ad row takes two grid spans, each item one.
     */
    fun getSpanSize(position: Int) = if (position == adsPosition) 2 else 1

    /** Shows [items]: the first percent_random_free percent of each folder is free, the rest premium. */
    fun updateData(items: List<BgImageHorizontal>?, type: Int) {
        // Clearing comes first, so items must not be this adapter's own list from getData, or it
        // would be emptied; null leaves the list empty.
        list.clear()
        items?.let { list.addAll(it) }
        // Example: 10 items with the same name and percent_random_free 30 give 10 * 30 / 100 = 3,
        // so those with index up to 3 are free and the rest premium.
        list.forEach { item -> item.isPremium = item.index > list.count { it.name == item.name } * item.percent_random_free / 100 }
        notifyDataSetChanged()
    }

    /** The category was unlocked by a video: it stays open for TimeAdsManage's time. */
    fun updateItemCate(moduleName: String) {
        // isLock looks the category up through cateOf(item), so moduleName must be in that form
        // for locks to open on this refresh.
        TimeAdsManage.getInstance().saveCateWithTime(moduleName)
        notifyDataSetChanged()
    }

    fun updateUnlock() = notifyDataSetChanged()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_ADS) createAdsHolder(parent)
        else Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_bgchange_detail, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is Holder) return bindAdsHolder(holder)
        val index = itemIndex(position)
        val item = list[index]
        Glide.with(activity).load(item.uriThumb).into(holder.thumb)
        holder.people.setImageBitmap(bitmapObject)
        holder.lock.visibility = if (BgBackgroundUtils.isLock(item)) View.VISIBLE else View.GONE
        holder.like.setImageResource(if (item.isLiked) R.drawable.ic_bgchange_liked else R.drawable.ic_bgchange_like)
        holder.itemView.setOnClickListener { onClick(index, item) }
        // onClick gets the item index but onLike the adapter position, which past the ad row is
        // one higher than the index.
        holder.like.setOnClickListener { onLike(position, item) }
    }
}
