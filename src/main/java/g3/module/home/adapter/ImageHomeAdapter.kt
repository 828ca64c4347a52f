/*
 * Shows each saved photo path as a tile in a RecyclerView and hands the tapped tile's path to the
 * showFullImage callback. The adapter only reads the list and never changes it, so after editing
 * the list the owner must notify the adapter.
 */
package g3.module.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.module.home.R

/** The "My album" strip: one image per saved photo path; a tap shows that photo. */
class ImageHomeAdapter(
    private val listImage: ArrayList<String>,
    private val showFullImage: (String) -> Unit
) : RecyclerView.Adapter<ImageHomeAdapter.ImageHolder>() {

    class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ImageHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.layout_item_image_home, parent, false)
    )

    override fun getItemCount() = listImage.size

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        // The path is read once per bind and captured by the click listener, so a tap reports the
        // photo this row was last bound to.
        val path = listImage[position]
        Glide.with(holder.itemView).load(path).into(holder.itemView.findViewById<ImageView>(R.id.imgItemHome))
        holder.itemView.setOnClickListener { showFullImage(path) }
    }
}
