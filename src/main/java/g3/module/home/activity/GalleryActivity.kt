/*
 * Lists the image files of one folder into listPath and shows them both as a three-column grid and
 * as a pager, switching between the two by visibility. The subclass's getPathFolder must call
 * setParentDirectory and may call setPositionSelectItem. onCreate then reads the folder once and
 * opens either the pager at that position or the grid. Grid long presses build listSelect, which
 * the edit, collage and video buttons pass to the GalleryListener; the viewer's edit and share
 * buttons pass the photo on screen.
 */
package g3.module.home.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.module.home.R
import g3.module.home.appinterface.GalleryListener
import kotlinx.android.synthetic.main.item_pick_image.view.*
import kotlinx.android.synthetic.main.layout_gallery_activity.*
import java.io.File

/**
 * The photos of one folder (.jpg and .png, newest first, as "My album" lists them): a grid, where a
 * tap shows the photo full screen and a long press marks it, and a viewer that pages through them.
 * The subclass gives the folder and the photo to show first in getPathFolder.
 */
abstract class GalleryActivity : AppCompatActivity() {
    private val listPath = ArrayList<String>()
    /**
     * Paths are kept in the order they were marked, and the edit button takes the first.
     */
    private val listSelect = ArrayList<String>()
    private var parentDirectory = ""
    /**
     * -1 opens the grid, and any index into the folder's photos opens the viewer there.
     */
    private var positionSelectItem = -1
    private var mGalleryListener: GalleryListener? = null

    abstract fun getPathFolder()

    fun setParentDirectory(path: String) {
        parentDirectory = path
    }

    fun setPositionSelectItem(position: Int) {
        positionSelectItem = position
    }

    fun setMGalleryListener(listener: GalleryListener) {
        mGalleryListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_gallery_activity)
        // Must come first, because it sets the folder and start position read below.
        getPathFolder()
        // A folder that doesn't exist or can't be listed gives null and leaves the list empty. The
        // extension check ignores case, so .JPG matches too.
        File(parentDirectory).listFiles()?.filter { it.name.lowercase().run { endsWith(".jpg") || endsWith(".png") } }
            ?.sortedByDescending { it.lastModified() }?.mapTo(listPath) { it.path }
        mgGalleryList.layoutManager = GridLayoutManager(this, 3)
        mgGalleryList.adapter = gridAdapter
        mgGalleryPager.adapter = pageAdapter
        mgGalleryBack.setOnClickListener { onBackPressed() }
        // Nothing happens when no photo is marked.
        mgGalleryEdit.setOnClickListener { listSelect.firstOrNull()?.let { mGalleryListener?.onClickEditGallery(it) } }
        mgGalleryCollage.setOnClickListener { mGalleryListener?.onClickCollageGallery(listSelect) }
        mgGalleryVideo.setOnClickListener { mGalleryListener?.onClickMakeVideoGallery(listSelect) }
        // These buttons sit in the viewer bar, which showPhoto shows only for a valid position, so
        // currentItem indexes a listed photo.
        mgGalleryViewEdit.setOnClickListener { mGalleryListener?.onClickViewEditGallery(listPath[mgGalleryPager.currentItem]) }
        mgGalleryViewShare.setOnClickListener { mGalleryListener?.onClickViewShareGallery(listPath[mgGalleryPager.currentItem]) }
        showPhoto(positionSelectItem)
    }

    /** The viewer at [position], or the grid when it is no photo of the folder. */
    private fun showPhoto(position: Int) {
        val isView = position in listPath.indices
        // The pager is moved before it is shown, without animation, so it opens on the tapped
        // photo.
        if (isView) mgGalleryPager.setCurrentItem(position, false)
        mgGalleryPager.visibility = if (isView) View.VISIBLE else View.GONE
        mgGalleryBarView.visibility = mgGalleryPager.visibility
        mgGalleryBarList.visibility = if (isView) View.GONE else View.VISIBLE
    }

    fun hideAds() {
        mgLayoutAds.visibility = View.GONE
        ViewAds.visibility = View.GONE
    }

    override fun onBackPressed() {
        // Back from the viewer returns to the grid, and back from the grid leaves the activity.
        if (mgGalleryPager.visibility == View.VISIBLE) showPhoto(-1) else super.onBackPressed()
    }

    /**
     * Both adapters are built with the activity, before onCreate runs, and read listPath live, so
     * the list is already filled when they are attached.
     */
    private val gridAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = listPath.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_pick_image, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView
            Glide.with(view).load(File(listPath[position])).centerCrop().into(view.pickItemImage)
            view.pickItemSelect.visibility = if (listPath[position] in listSelect) View.VISIBLE else View.GONE
            // adapterPosition is read at tap time, so a recycled holder acts on the row it shows
            // now.
            view.setOnClickListener { showPhoto(holder.adapterPosition) }
            view.setOnLongClickListener {
                // remove returns false when the path isn't marked, and the path is then added, so
                // each long press toggles the mark.
                listPath[holder.adapterPosition].let { if (!listSelect.remove(it)) listSelect.add(it) }
                // Only this row rebinds, to show or hide its mark.
                notifyItemChanged(holder.adapterPosition)
                true
            }
        }
    }

    private val pageAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = listPath.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            ImageView(parent.context).apply { layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            Glide.with(holder.itemView).load(File(listPath[position])).into(holder.itemView as ImageView)
        }
    }
}
