/*
 * Supplies ViewPager pages built in code. Each page is a center-cropped ImageView added to the
 * container at the fixed width and height, with Glide decoding the slide's image at that size.
 */
package g3.photoeditor.photomaker.module.homescreen.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import g3.photoeditor.photomaker.module.homescreen.entities.MagicHomeDataSlideTop

/** The slide-top pages: each shows its image at width x height; a tap reports its position. */
class MagicHomeViewPagerBannerAdapter(
    private val context: Context,
    private val listSlideTop: ArrayList<MagicHomeDataSlideTop>,
    private val width: Int,
    private val height: Int,
    private val onClickItem: (position: Int) -> Unit
) : PagerAdapter() {

    override fun getCount() = listSlideTop.size

    /**
     * instantiateItem returns the page view itself as its key, so identity is the match.
     */
    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        image.setOnClickListener { onClickItem(position) }
        Glide.with(context).load(listSlideTop[position].linkSlideTop).override(width, height).into(image)
        container.addView(image, width, height)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The key is the view itself, which is why it can be cast and removed directly.
        container.removeView(obj as View)
    }
}
