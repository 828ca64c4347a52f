/*
 * Shows each DataBeauty as a text row in one shared colour and reports taps; the colour is read at
 * bind time, so a new one shows only on rows bound afterwards.
 */
package g3.photoeditor.photomaker.magic.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.magic.data.entities.DataBeauty
import g3.photoeditor.photomaker.magic.data.entities.ItemKey

/** The editor's horizontal tool list; a tap hands the tool and its position to [onClickItem]. */
class ItemMagicAdapter(
    private val listItem: ArrayList<DataBeauty>,
    private val onClickItem: (DataBeauty, Int) -> Unit
) : RecyclerView.Adapter<ItemMagicAdapter.ViewHolder>() {
    /**
     * Default colour until setColorText runs.
     */
    private var colorText = Color.BLACK

    /** The text colour of the tools of [tab]. */
    fun setColorText(color: String, tab: ItemKey) {
        // parseColor accepts forms like "#RRGGBB" and throws IllegalArgumentException otherwise;
        // no rows are redrawn here.
        colorText = Color.parseColor(color)
    }

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_magic_beauty, parent, false) as TextView)

    override fun getItemCount() = listItem.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = listItem[position]
        holder.textView.setText(item.name)
        holder.textView.setTextColor(colorText)
        // The position is read when the tap happens, not captured at bind.
        holder.textView.setOnClickListener { onClickItem(item, holder.adapterPosition) }
    }
}
