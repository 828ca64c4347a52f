/*
 * Holds one title row's four views, found once in init so that binding needs no further lookups.
 */
package g3.photoeditor.photomaker.changebackground

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.photoeditor.photomaker.R

class TitleDataChangeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var titleItem : ViewGroup
    var txtTitle : TextView
    var imgTitleType : ImageView
    var llSelect : LinearLayout
    init {
        titleItem =  view.findViewById(R.id.titleItem)
        // This id comes from another module's generated R class, so the row layout must contain a
        // view with that id.
        txtTitle = view.findViewById(g3.module.libbrushred.R.id.txtTitle)
        imgTitleType = view.findViewById(R.id.imgTitleType)
        llSelect = view.findViewById(R.id.llSelect)
    }
}
