/*
 * Binds background thumbnails into square grid cells and reports the tapped item's uri through
 * onSelectItem. Each cell is sized from the screen width read once at construction. When pathHuman
 * is not empty, the cell also loads that image into imgShowPathHuman. Glide loads uriThumb into
 * rivThumbBg, and a listener hides the viewBg placeholder once the image is ready.
 */
package g3.photoeditor.photomaker.changebackground.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import g3.module.home.utils.HomeUtils
import g3.module.list.data.entities.BgImageHorizontal
import g3.photoeditor.photomaker.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_thumb_bg.view.*

class ListBackgroundAdapter(
    private val listDataBG: ArrayList<BgImageHorizontal>,
    private val onSelectItem : (value:String)->Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Read once when the adapter is created, so a later change in screen width does not resize
    // cells.
    val widthScreen: Int = HomeUtils().getDisplayMetrics().widthPixels
    private var pathHuman : String = ""

    // Every row uses item_thumb_bg, whatever the viewType.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_thumb_bg, parent, false)
        return ListBackgroundHolder(view)
    }

    // Only stores the path. Rows pick it up when they are next bound, which is why the fragment
    // calls notifyDataSetChanged afterwards.
    fun setPathHuman(path: String) {
        pathHuman = path
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listDataBG[position]
        when (holder) {
            is ListBackgroundHolder -> holder.container(item, position)
        }
    }

    override fun getItemCount(): Int {
        // listDataBG cannot be null, so this always returns its size, which is 0 when the list is
        // empty.
        return if (!listDataBG.isNullOrEmpty()) listDataBG.size else 0
    }

    inner class ListBackgroundHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        LayoutContainer {
        override val containerView: View?
            get() = itemView

        fun container(item: BgImageHorizontal, position: Int) {
            // The cell side is a fixed share of the screen width: on a 1080 px wide screen, 1080 ×
            // 0.2638889 truncates to 285 px for both sides.
            val w = (widthScreen * 0.2638889f).toInt()

            HomeUtils().resizeViewByPixel(itemView,w,w)

            // Human preview over the background
            if(pathHuman.isNotEmpty()){
                // With an empty path nothing is loaded, so the view keeps whatever it showed
                // before.
                Glide.with(itemView).load(pathHuman).into(containerView!!.imgShowPathHuman)
            }

            // Background thumbnail; hides the placeholder once loaded
            val target = Glide.with(itemView)
                .load(item.uriThumb)
                .listener(object : RequestListener<Drawable> {
                    // Returning false lets Glide still put the drawable into rivThumbBg. The only
                    // extra step here is hiding the placeholder.
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        containerView!!.viewBg.visibility = View.GONE
                        return false
                    }

                    // Returning false leaves failure handling to Glide, and viewBg stays visible.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                })
                .into(containerView!!.rivThumbBg)
            // The tag holds the Glide target returned by into for this row's view.
            itemView.tag = target

            itemView.setOnClickListener {
                // The !! throws if the item's uri is null, so every item must carry a uri.
                onSelectItem(item.uri!!)
            }

        }
    }

}
