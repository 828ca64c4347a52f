/*
 * Binds category rows to a recycler list, naming each in Vietnamese or English.
 */
package g3.photoeditor.photomaker.changebackground.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import g3.module.list.data.entities.BackgroundDataHorizontal
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.changebackground.TitleDataChangeViewHolder
import java.util.Locale

/** The categories as a vertical list; a tap reports the category's folder and index. */
class TitleVerticalChangeAdapter(
    private val onItemTitleClick: (pathCountry: String, position: Int) -> Unit
) : RecyclerView.Adapter<TitleDataChangeViewHolder>() {
    /**
     * Replaced whole by setData; empty until then.
     */
    private var listTitle: List<BackgroundDataHorizontal> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TitleDataChangeViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.title_horizontal_bgchange, parent, false))

    override fun onBindViewHolder(holder: TitleDataChangeViewHolder, position: Int) {
        val itemData = listTitle[position]
        // The language is read at each bind, so rows follow a locale change once they rebind; any
        // non-Vietnamese locale gets nameEn.
        holder.txtTitle.text = if (Locale.getDefault().language.equals("vi", true)) itemData.nameVi else itemData.nameEn
        // Passes the row's title field as pathCountry, with the position captured at bind time.
        holder.titleItem.setOnClickListener { onItemTitleClick(itemData.title, position) }
    }

    override fun getItemCount() = listTitle.size

    fun setData(list: List<BackgroundDataHorizontal>) {
        listTitle = list
        // Rebinds every row, whatever changed.
        notifyDataSetChanged()
    }
}
