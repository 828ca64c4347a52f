/*
 * Creates a padded TextView per folder and colours it by comparing the position with
 * mPositionSelect. A tap only informs the listener, first onClickFolder, then scrollPosition; the
 * highlight moves only when the caller calls notifyItemTitle.
 */
package g3.photoeditor.photomaker.module.doubleexposure.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.module.doubleexposure.appinterface.DoubleExposureOnClickFolder
import g3.photoeditor.photomaker.module.doubleexposure.entities.DoubleExposureFolderModel

/** Folder titles in a row; the current folder is white, the others grey. */
class DoubleExposureFolderHorizontalAdapter(private val list: ArrayList<DoubleExposureFolderModel>) :
    RecyclerView.Adapter<DoubleExposureFolderHorizontalAdapter.ViewHolder>() {
    private var mOnClickFolder: DoubleExposureOnClickFolder? = null
    /**
     * Starts at 0, so the first folder shows as current before any call.
     */
    private var mPositionSelect = 0

    class ViewHolder(val tv: TextView) : RecyclerView.ViewHolder(tv)

    fun setOnFolderClick(onClickFolder: DoubleExposureOnClickFolder) {
        mOnClickFolder = onClickFolder
    }

    fun notifyItemTitle(position: Int) {
        mPositionSelect = position
        // Redraws all rows, since both the old and the new current row change colour.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(TextView(parent.context).apply {
        // Padding is in pixels, not dp.
        setPadding(24, 12, 24, 12)
    })

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv.text = list[position].title
        holder.tv.setTextColor(ContextCompat.getColor(holder.tv.context,
            if (position == mPositionSelect) R.color.white else R.color.color_unselect_tv))
        // With no listener set, a tap does nothing.
        holder.tv.setOnClickListener {
            val pos = holder.adapterPosition
            mOnClickFolder?.onClickFolder(pos, list[pos].title)
            mOnClickFolder?.scrollPosition(pos)
        }
    }

    override fun getItemCount() = list.size
}
