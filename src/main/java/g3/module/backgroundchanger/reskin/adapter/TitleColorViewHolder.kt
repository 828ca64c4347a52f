/*
 * Finds the title row's views once per holder. Each id must exist in the inflated layout, or the
 * non-null fields fail when the holder is created.
 */
package g3.module.backgroundchanger.reskin.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.module.backgroundchanger.R

class TitleColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleItem: View = view.findViewById(R.id.titleItem)
    val txtTitle: TextView = view.findViewById(R.id.txtTitle)
    val viewLine: View = view.findViewById(R.id.viewLine)
    val imgTitleType: ImageView = view.findViewById(R.id.imgTitleType)
}
