/*
 * Shows a horizontal list of color-category titles and highlights one of them. setData swaps in
 * the caller's list and redraws every row. onBindViewHolder picks the Vietnamese or English name
 * from the default locale, and styles the row bold with a visible underline view when its position
 * equals currentPosition. A tap does not move the highlight. It only reports the model and
 * position to onTitleSelectListener, and the highlight moves only when setCurrentPosition is
 * called.
 */
package g3.module.backgroundchanger.reskin.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.reskin.model.BgChangeColorModel
import java.util.Locale

class BGChangeTitleHorizontalColorAdapter(val context: Context) :
    RecyclerView.Adapter<TitleColorViewHolder>() {
    /**
     * This starts at 0, so the first title shows as selected before any call to
     * setCurrentPosition.
     */
    private var currentPosition = 0
    private var listTitle = mutableListOf<BgChangeColorModel>()
    var language = Locale.getDefault().language.toString()
    var onTitleSelectListener: OnTitleColorSelectListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleColorViewHolder {
        return TitleColorViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_title_horizontal_bgchange, parent, false))
    }

    /**
     * The locale is read again on each call, so a locale change shows on the next bind.
     */
    fun isLocaleVn(): Boolean {
        return Locale.getDefault().language.equals("vi", true)
    }
    override fun onBindViewHolder(holder: TitleColorViewHolder, position: Int) {
        val model = listTitle[position]
        holder.titleItem.visibility = View.VISIBLE

        if (isLocaleVn()) {
            holder.txtTitle.text = model.name_vi
        } else {
            holder.txtTitle.text = model.name_en
        }

        if (currentPosition == position) {
            holder.txtTitle.setTextColor(ContextCompat.getColor(context, R.color.c_tabbar_select))
            // setTextAppearance sets the typeface from the style, so the bold typeface must come
            // after it to take effect.
            holder.txtTitle.setTextAppearance(context, R.style.Segoe_Regular)
            holder.txtTitle.setTypeface(holder.txtTitle.typeface, Typeface.BOLD)
            holder.viewLine.visibility = View.VISIBLE
            holder.imgTitleType.setImageDrawable(null)
        } else {
            holder.txtTitle.setTextColor(ContextCompat.getColor(context, R.color.c_tabbar_normal))
            holder.txtTitle.setTextAppearance(context, R.style.Segoe_Regular)
            holder.txtTitle.setTypeface(holder.txtTitle.typeface, Typeface.NORMAL)
            holder.viewLine.visibility = View.GONE
            holder.imgTitleType.setImageDrawable(null)
        }

        // If onTitleSelectListener is null, taps do nothing.
        holder.titleItem.setOnClickListener {
            onTitleSelectListener?.onSelectTitle(model, position)
        }
    }

    override fun getItemCount(): Int {
        return listTitle.size
    }

    /**
     * The old index is notified before it is overwritten, so both rows rebind. For example, moving
     * from 0 to 3 redraws rows 0 and 3 only.
     */
    fun setCurrentPosition(position: Int) {
        notifyItemChanged(currentPosition)
        currentPosition = position
        notifyItemChanged(position)
    }

    /**
     * This keeps the caller's list reference without copying it, and it does not reset
     * currentPosition.
     */
    fun setData(_listTitle: MutableList<BgChangeColorModel>) {
        listTitle = _listTitle
        notifyDataSetChanged()
    }
}
