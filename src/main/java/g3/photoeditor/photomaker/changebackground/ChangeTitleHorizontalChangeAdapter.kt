/*
 * Adapter for a horizontal strip of category titles. Each row shows the Vietnamese name when the
 * default locale's language is "vi", otherwise the English name. The row at currentPosition gets
 * the selected colour and background. A tap only reports the row's position through onSelectTitle;
 * the highlight moves only when the owner calls setCurrentPosition.
 */
package g3.photoeditor.photomaker.changebackground

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import g3.module.list.data.entities.BackgroundDataHorizontal
import g3.photoeditor.photomaker.R
import java.util.Locale

class ChangeTitleHorizontalChangeAdapter(
    private val context: Context,
    private val onSelectTitle: (position: Int) -> Unit
) :
    RecyclerView.Adapter<TitleDataChangeViewHolder>() {
    private var listTitle: List<BackgroundDataHorizontal> = ArrayList<BackgroundDataHorizontal>()
    private var currentPosition = 0

    var language = Locale.getDefault().language.toString()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleDataChangeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.title_horizontal_bgchange, parent, false)

        return TitleDataChangeViewHolder(view)

    }

    /**
     * Reads the locale on every bind, so a change shows after the next rebind.
     */
    private fun isLocaleVn(): Boolean {
        return Locale.getDefault().language.equals("vi", true)
    }

    override fun onBindViewHolder(holder: TitleDataChangeViewHolder, position: Int) {
        val itemData = listTitle[position]
        holder.titleItem.visibility = View.VISIBLE

        if (isLocaleVn()) holder.txtTitle.text = itemData.nameVi
        else holder.txtTitle.text = itemData.nameEn

        if (currentPosition == position) {
            holder.txtTitle.setTextColor(ContextCompat.getColor(context, R.color.c_FFFFFF))
            holder.llSelect.setBackgroundResource(R.drawable.bg_line_title_bg_change)
        } else {
            holder.txtTitle.setTextColor(ContextCompat.getColor(context, R.color.c_tabbar_normal
            ))
            holder.llSelect.setBackgroundResource(R.drawable.bg_line_title_bgchange_unselect)
        }

        // Captures the position at bind time; rows rebound after setData or setCurrentPosition get
        // fresh values.
        holder.titleItem.setOnClickListener {
            onSelectTitle.invoke(position)
        }
    }

    override fun getItemCount(): Int {
        return listTitle.size
    }

    /**
     * Rebinds only the old and new rows: moving from 2 to 5 redraws row 2 unselected and row 5
     * selected.
     */
    fun setCurrentPosition(position: Int) {
        this.notifyItemChanged(currentPosition)
        this.currentPosition = position
        this.notifyItemChanged(position)
    }

    /**
     * Keeps the given list by reference and redraws every row.
     */
    fun setData(_listTitle: List<BackgroundDataHorizontal>) {
        listTitle = _listTitle
        notifyDataSetChanged()
    }
}
