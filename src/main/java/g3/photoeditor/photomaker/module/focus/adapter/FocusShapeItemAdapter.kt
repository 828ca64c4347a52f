/*
 * Builds each square cell as an ImageView in code and loads its shape from link_download. A tap
 * first moves the highlight, redrawing every cell, and then calls onClickItem;
 * notifyItemSelectPosition lets the caller set the highlight too, with -1 for none.
 */
package g3.photoeditor.photomaker.module.focus.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.module.focus.entities.FocusItemModel

/** Row of square shape thumbnails; the chosen one is highlighted. */
class FocusShapeItemAdapter(
    private val list: ArrayList<FocusItemModel>,
    private val sizeItem: Int,
    private val onClickItem: (position: Int, item: FocusItemModel) -> Unit
) : RecyclerView.Adapter<FocusShapeItemAdapter.ViewHolder>() {
    /**
     * -1: nothing highlighted at start.
     */
    private var mPositionSelect = -1

    class ViewHolder(val img: ImageView) : RecyclerView.ViewHolder(img)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(ImageView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(sizeItem, sizeItem)
        /**
         * A tenth of the size on each side, so 100 px cells get 10 px padding.
         */
        setPadding(sizeItem / 10, sizeItem / 10, sizeItem / 10, sizeItem / 10)
    })

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Resource 0 clears the highlight left on a recycled cell.
        holder.img.setBackgroundResource(if (position == mPositionSelect) R.drawable.fo_bg_item_select else 0)
        Glide.with(holder.img).load(list[position].link_download).into(holder.img)
        holder.img.setOnClickListener {
            val pos = holder.adapterPosition
            notifyItemSelectPosition(pos)
            onClickItem(pos, list[pos])
        }
    }

    override fun getItemCount() = list.size

    fun notifyItemSelectPosition(position: Int) {
        mPositionSelect = position
        notifyDataSetChanged()
    }
}
