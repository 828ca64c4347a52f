/*
 * Binds category titles into rows and reports taps to the listener. It never moves the underline
 * itself, so the caller answers a tap or page change with setCurrentPosition, which rebinds only
 * the old row and the new one.
 */
package g3.module.backgroundchanger.reskin.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import g3.module.backgroundchanger.R
import g3.module.list.data.entities.BackgroundDataHorizontal
import java.util.Locale

/** Title strip of the background categories; the row at currentPosition is underlined. */
class BGChangeTitleHorizontalChangeAdapter(val context: Context) : RecyclerView.Adapter<TitleColorViewHolder>() {
    private var currentPosition = 0
    /**
     * setData keeps the caller's list itself, not a copy.
     */
    private var listTitle: List<BackgroundDataHorizontal> = ArrayList()
    private var onTitleSelectListener: OnTitleChangeSelectListener? = null

    fun setOnTitleSelectListener(listener: OnTitleChangeSelectListener) {
        onTitleSelectListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TitleColorViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.adapter_title_horizontal_bgchange, parent, false))

    override fun onBindViewHolder(holder: TitleColorViewHolder, position: Int) {
        val item = listTitle[position]
        // A Vietnamese locale gets nameVi; any other language gets nameEn.
        holder.txtTitle.text = if (Locale.getDefault().language.equals("vi", true)) item.nameVi else item.nameEn
        val selected = currentPosition == position
        holder.txtTitle.setTextColor(ContextCompat.getColor(context, if (selected) R.color.c_tabbar_select else R.color.c_tabbar_normal))
        holder.viewLine.visibility = if (selected) View.VISIBLE else View.GONE
        holder.titleItem.setOnClickListener { onTitleSelectListener?.onSelectTitle(item, position) }
    }

    override fun getItemCount() = listTitle.size

    fun setCurrentPosition(position: Int) {
        // The old row is rebound to lose its underline. Binding reads currentPosition later, so
        // both rows see the new value: moving from 2 to 5 turns row 2 plain and underlines row 5.
        notifyItemChanged(currentPosition)
        currentPosition = position
        notifyItemChanged(position)
    }

    fun setData(list: List<BackgroundDataHorizontal>) {
        listTitle = list
        // currentPosition is kept, so if the new list is shorter no row shows the underline.
        notifyDataSetChanged()
    }
}
