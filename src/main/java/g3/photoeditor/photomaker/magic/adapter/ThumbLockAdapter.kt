/*
 * Binds each URL to a row's image through Glide, showing the lock badge where isLock holds for
 * that position, and passes the row's position at tap time to onClickItem.
 */
package g3.photoeditor.photomaker.magic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.photoeditor.photomaker.R

import kotlinx.android.synthetic.main.item_thumb_lock.view.*

/** A row of remote thumbnails for the editor's panels; a locked one carries a lock badge. */
class ThumbLockAdapter(
    private val listThumb: List<String>,
    private val isLock: (Int) -> Boolean,
    private val onClickItem: (Int) -> Unit
) : RecyclerView.Adapter<ThumbLockAdapter.ThumbHolder>() {

    class ThumbHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ThumbHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_thumb_lock, parent, false)
    )

    override fun onBindViewHolder(holder: ThumbHolder, position: Int) {
        /**
         * Loading into a recycled row's image replaces that view's earlier Glide request.
         */
        Glide.with(holder.itemView).load(listThumb[position]).into(holder.itemView.imgThumbItem)
        /**
         * Asked on every bind, so after an unlock a redraw alone hides the badge.
         */
        holder.itemView.imgLockItem.visibility = if (isLock(position)) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { onClickItem(holder.adapterPosition) }
    }

    override fun getItemCount() = listThumb.size
}
