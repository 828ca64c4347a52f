/*
 * Builds the Colour tab. viewConfig wires a title strip and a pager to the same list, then fills
 * that list from the server. Title taps move the pager and page changes move the underline, so the
 * two stay in step. Each page is a grid of swatches, and a tapped swatch hands its parsed colours
 * to the panel registered in the presenter.
 */
package g3.module.backgroundchanger.reskin.module

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.reskin.adapter.BGChangeTitleHorizontalColorAdapter
import g3.module.backgroundchanger.reskin.adapter.OnTitleColorSelectListener
import g3.module.backgroundchanger.reskin.fragment.BgChangeColorTabFragment
import g3.module.backgroundchanger.reskin.model.BgChangeColorModel
import g3.module.backgroundchanger.reskin.utils.BgChangeUtils
import g3.module.list.data.remote.api.HorizontalClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Drives the Colour tab: a title per colour category and a page of colour swatches for each,
 * loaded from the server. A tapped swatch goes to the panel as a single colour or a gradient.
 */
class BgChangeColorBgModule(private val context: Context, private val fragment: BgChangeColorTabFragment) {
    private val titleAdapter = BGChangeTitleHorizontalColorAdapter(context)
    /**
     * One list object is shared by the title adapter and the pages. A response clears and refills
     * it in place, so both see the same data.
     */
    private val listColor = ArrayList<BgChangeColorModel>()
    private val compositeDisposable = CompositeDisposable()
    private val pageAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // Each page is a whole RecyclerView. ViewPager2 requires its pages to fill it, which is
        // why both sides are match_parent.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(RecyclerView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Five swatches per row.
            layoutManager = GridLayoutManager(context, 5)
        }) {}

        // A fresh SwatchAdapter is made on every bind, so a recycled page shows its new category.
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as RecyclerView).adapter = SwatchAdapter(listColor[position].colors)
        }

        override fun getItemCount() = listColor.size
    }

    /**
     * Call this once: each call registers another page callback and starts another request.
     */
    fun viewConfig(rvTitle: RecyclerView, vp: ViewPager2) {
        rvTitle.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvTitle.adapter = titleAdapter
        titleAdapter.onTitleSelectListener = object : OnTitleColorSelectListener {
            override fun onSelectTitle(model: BgChangeColorModel, position: Int) {
                vp.currentItem = position
            }
        }
        vp.adapter = pageAdapter
        vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                titleAdapter.setCurrentPosition(position)
            }
        })
        // The request runs on the io scheduler and the result arrives on the main thread. The
        // error handler is empty, so on failure the lists stay as they were.
        compositeDisposable.add(HorizontalClient.getClient(BgChangeUtils.urlApi).getColor(BgChangeUtils.parameterApi("color"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                listColor.clear()
                listColor.addAll(it)
                titleAdapter.setData(listColor)
                pageAdapter.notifyDataSetChanged()
            }, {}))
    }

    /** Colours carry no lock: both refresh the pages. */
    fun updateUnlock() = pageAdapter.notifyDataSetChanged()

    fun updateCateItem() = pageAdapter.notifyDataSetChanged()

    private inner class SwatchAdapter(val colors: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(context).apply {
            // 48 dp tall, which is 96 px at density 2; the 6 px margins are not scaled.
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (48 * resources.displayMetrics.density).toInt())
                .apply { setMargins(6, 6, 6, 6) }
        }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // "#FF0000, #0000FF" gives two stops and so a gradient. split always gives at least
            // one part, and a malformed part makes parseColor throw during bind.
            val stops = colors[position].split(",").map { Color.parseColor(it.trim()) }
            // TL_BR follows the same diagonal that applyColor draws.
            holder.itemView.background = if (stops.size > 1) GradientDrawable(GradientDrawable.Orientation.TL_BR, stops.toIntArray())
            else ColorDrawable(stops[0])
            // The previewed stops are sent as they are, so the result matches the swatch.
            holder.itemView.setOnClickListener { BackgroundChangerPresenterV2.getInstance(context).magicView?.applyColor(stops) }
        }

        override fun getItemCount() = colors.size
    }
}
