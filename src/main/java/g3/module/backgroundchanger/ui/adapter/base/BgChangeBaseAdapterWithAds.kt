/*
 * Adds at most one ad row to a RecyclerView list. Subclasses report their item count, and this
 * class adds the row to the count and gives it its own view type. It also maps later positions
 * back to item indexes: with the ad at 7, position 8 is item 7 and position 5 stays item 5. The ad
 * view is placed into an empty FrameLayout on each bind.
 */
package g3.module.backgroundchanger.ui.adapter.base

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/** A list that takes one ad row, once, after the first screenful of items. */
abstract class BgChangeBaseAdapterWithAds : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var adsView: View? = null
    private var loadingAds: View? = null
    /** The ad row's position, -1 while there is none. */
    protected var adsPosition = -1

    abstract fun getTotalItemNumber(): Int

    fun hasAddAds() = adsPosition >= 0

    fun setAdsLayout(context: Context, view: View) {
        // Neither setter notifies; a new view shows the next time the ad row is bound.
        adsView = view
    }

    fun setLoadingAds(context: Context, view: View) {
        loadingAds = view
    }

    fun addAdsTodAdapter(totalItemNumber: Int, visibleItemCount: Int) {
        // Example: 6 visible and 10 items put the ad at position 7, after 7 items; with 7 items or
        // fewer none is added. adsPosition is never reset, so the insert happens once.
        if (hasAddAds() || totalItemNumber <= visibleItemCount + 1) return
        adsPosition = visibleItemCount + 1
        notifyItemInserted(adsPosition)
    }

    /** The item index behind an adapter position. */
    protected fun itemIndex(position: Int) = if (hasAddAds() && position > adsPosition) position - 1 else position

    override fun getItemCount() = getTotalItemNumber() + if (hasAddAds()) 1 else 0

    /**
     * adsPosition -1 matches no position, so without an ad every row is type 0.
     */
    override fun getItemViewType(position: Int) = if (position == adsPosition) TYPE_ADS else 0

    /** The ad row shows the ads layout, or the loading layout until that comes. */
    protected fun createAdsHolder(parent: ViewGroup) = object : RecyclerView.ViewHolder(FrameLayout(parent.context)) {}

    protected fun bindAdsHolder(holder: RecyclerView.ViewHolder) {
        val box = holder.itemView as FrameLayout
        // Empties the reused box, then moves the ad view here, detaching it from its previous
        // parent first, since a view may have only one.
        box.removeAllViews()
        (adsView ?: loadingAds)?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            box.addView(it)
        }
    }

    companion object {
        const val TYPE_ADS = 1
    }
}
