/*
 * Binds each function item to an inflated cell. The cover is sized by whether the item's parent
 * function contains COLLAGE_, then loaded with Glide, and taps are reported by adapter position.
 * The holder keeps no view references, so views are looked up again on each bind.
 */
package g3.photoeditor.photomaker.module.homescreen.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.photoeditor.photomaker.module.homescreen.R
import g3.photoeditor.photomaker.module.homescreen.apputils.MagicHomeAppUtils
import g3.photoeditor.photomaker.module.homescreen.entities.MagicHomeDataListFunction

/** The cells of a list row: cover and title; collage rows use the taller collage size. */
class MagicHomeListFunctionAdapter(
    private val listItem: ArrayList<MagicHomeDataListFunction>,
    private val mWidthItemList: Int,
    private val mHeightItemList: Int,
    private val mWidthItemListCollage: Int,
    private val mHeightItemListCollage: Int,
    private val onClickItem: (position: Int) -> Unit
) : RecyclerView.Adapter<MagicHomeListFunctionAdapter.FunctionHolder>() {

    class FunctionHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FunctionHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.home_layout_item_list_function, parent, false)
    )

    override fun getItemCount() = listItem.size

    override fun onBindViewHolder(holder: FunctionHolder, position: Int) {
        val item = listItem[position]
        val image = holder.itemView.findViewById<ImageView>(R.id.homeItemListFunctionImg)
        // Both branches resize, so a recycled cell that last held the other kind of item never
        // keeps the wrong size.
        if (item.functionParent.contains("COLLAGE_")) {
            MagicHomeAppUtils.resizeViewByPixel(image, mWidthItemListCollage, mHeightItemListCollage)
        } else {
            MagicHomeAppUtils.resizeViewByPixel(image, mWidthItemList, mHeightItemList)
        }
        // Glide ties the request to this ImageView, so a later load into the same recycled image
        // replaces this one.
        Glide.with(holder.itemView).load(item.linkList).into(image)
        holder.itemView.findViewById<TextView>(R.id.homeItemListFunctionTvName).text = item.titleFunction
        // The position passed back is the one captured when this cell was last bound.
        holder.itemView.setOnClickListener { onClickItem(position) }
    }
}
