/*
 * Shows one category of background images in a two-column grid for the background changer and
 * passes item actions on. onActivityCreated builds the adapter from mDataSuccess, which
 * newInstance sets, then sets the grid manager. It then adds a span lookup and a scroll listener
 * that insert ads into the list, and finally runs the unlock-ads check for the module name taken
 * from the arguments. A tap opens the background item flow, and the heart toggles a database entry
 * through the presenter's view model. onActivityResult passes an edited share path and click type
 * back to the host activity and finishes it.
 */
package g3.photoeditor.photomaker.changebackground

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.hawk.Hawk
import g3.module.backgroundchanger.gotoItem.BGChangeBackgroundGotoItem
import g3.module.backgroundchanger.model.BGChangeType
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.reskin.callback.IBGChangeGotoItem
import g3.module.backgroundchanger.ui.adapter.DetailListBackgroundAdapter
import g3.module.backgroundchanger.ui.adapter.base.BgChangeBaseAdapterWithAds
import g3.module.backgroundchanger.ui.dialog.utils.BgBackgroundUtils
import g3.module.dialogmagic.unlock.TimeAdsManage
import g3.module.list.data.entities.BackgroundDataHorizontal
import g3.module.list.data.entities.BgImageHorizontal
import g3.photoeditor.photomaker.R

class ItemPhotoChangeBGFragment : Fragment() {


    /**
     * Set by newInstance as a plain field, not through the bundle, so a fragment rebuilt by the
     * system starts with this null.
     */
    var mDataSuccess: BackgroundDataHorizontal? = null
    var callBack: IItemPhotoClick? = null
    private var isCreate: Boolean = false
    private var listFilter: List<BgImageHorizontal>? = null
    private var isShowAds: Boolean = true
    private var onAfterAdsShow: (() -> Unit)? = null
    private var adapter: DetailListBackgroundAdapter? = null
    private var moduleName: String = ""
    var layoutAdsSmall: View? = null

    fun setShowAds(showAds: Boolean) {
        this.isShowAds = showAds
    }

    fun setcallBack(listener: IItemPhotoClick) {
        this.callBack = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(
            R.layout.fragment_photo_item_bgchange,
            container, false
        )
    }

    interface IItemPhotoClick {
        fun onItemClick(onAfterAdsShow: () -> Unit)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter is attached here before the layout manager exists; both are in place before
        // the span lookup below needs them.
        initListViewOverlayDetail()
        requireView().findViewById<RecyclerView>(R.id.recycleStaticPhoto)?.layoutManager =
            GridLayoutManager(context, 2)

        // Must follow the GridLayoutManager assignment, because it casts the layout manager and a
        // null manager would throw.
        initRecyclerViewDetailWithAds()

        requireView().findViewById<RecyclerView>(R.id.recycleStaticPhoto)
            ?.itemAnimator = DefaultItemAnimator()
        try {
            // When there are no arguments, toString on null gives the text "null" rather than an
            // empty string.
            moduleName = arguments?.getString("TAG", "").toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        checkTimeAds(moduleName)
    }

    private fun checkTimeAds(moduleName: String) {
        // An empty module name skips the unlock-ads check entirely.
        if (moduleName.isNotEmpty()) {
            val mTimeAdsManage = TimeAdsManage.getInstance()
            mTimeAdsManage.checkShowUnlockAds(moduleName)

        }
    }

    private fun initListViewOverlayDetail() {
        adapter = DetailListBackgroundAdapter(
            requireActivity(), ArrayList(),
            { pos, it ->
                showDialogShareEdit(BGChangeType.TYPE_BACKGROUND.ordinal, pos, it)
            }, { position, item ->
                item.isLiked = !item.isLiked
                // The flag has already been flipped, so true means the item was just liked and is
                // inserted. False means it is removed. If the context is gone, a null view model
                // is passed.
                if (item.isLiked) {
                    BgBackgroundUtils.insertItemToDb(item, context?.let { BackgroundChangerPresenterV2.getInstance(it)?.getViewModel() })
                } else {
                    BgBackgroundUtils.deleteItemInDb(item, context?.let { BackgroundChangerPresenterV2.getInstance(it)?.getViewModel() })
                }
                // Redraws only this row and passes the new flag as the change payload.
                adapter?.notifyItemChanged(position, item.isLiked)
            }
        )
        requireView().findViewById<RecyclerView>(R.id.recycleStaticPhoto)?.adapter = adapter
        // Both bitmaps are the presenter's scaled copies, which the adapter receives before its
        // first data load.
        adapter?.bitmapOrigin = context?.let { BackgroundChangerPresenterV2.getInstance(it)?.getBitmapOriginScale() }
        adapter?.bitmapObject = context?.let { BackgroundChangerPresenterV2.getInstance(it)?.getBitmapObjectScale() }
        adapter?.updateData(mDataSuccess?.listImage, BGChangeType.TYPE_BACKGROUND.ordinal)
    }

    /**
     * If this runs before onActivityCreated, the adapter is still null, so the list is only kept
     * in the field and not shown.
     */
    fun addListPhoto(listFilter: List<BgImageHorizontal>?) {
        this.listFilter = listFilter
        adapter?.updateData(listFilter, BGChangeType.TYPE_BACKGROUND.ordinal)
    }


    private fun initRecyclerViewDetailWithAds() {
        val layoutManage =
            requireView().findViewById<RecyclerView>(R.id.recycleStaticPhoto)?.layoutManager as GridLayoutManager
        // Detail-adapter rows ask the adapter how many of the two columns they take. Any other
        // adapter gets one column, so a span of 2 fills a whole row.
        layoutManage.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (currentAdapter is DetailListBackgroundAdapter) {
                    return adapter!!.getSpanSize(position)
                }
                return 1
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycleStaticPhoto)?.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Ads are inserted into the list only once
                if (currentAdapter.hasAddAds()) return

                val layoutManager = recyclerView.layoutManager as GridLayoutManager
                // The visible count is last minus first position, so positions 4 to 11 give 7.
                val totalItemNumber = currentAdapter.getTotalItemNumber()
                val visibleItemCount =
                    layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition()

                // The ad layout and loading layout are fetched again on every scroll event until
                // the adapter reports that its ads were added.
                BackgroundChangerPresenterV2.getInstance(requireContext())?.getLayoutAds()
                    ?.let { view -> context?.let { currentAdapter.setAdsLayout(it, view) } }

                BackgroundChangerPresenterV2.getInstance(requireContext())?.getLayoutLoadingAds()
                    ?.let { view ->
                        context?.apply {
                            currentAdapter.setLoadingAds(this, view)
                            // Runs only when the presenter supplies a loading layout and the
                            // fragment still has a context.
                            currentAdapter.addAdsTodAdapter(
                                totalItemNumber,
                                visibleItemCount
                            )
                        }

                    }


            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }

    /**
     * Looks the RecyclerView up on each access; requireView throws once the view is destroyed, and
     * the cast throws if no adapter is set.
     */
    val currentAdapter: BgChangeBaseAdapterWithAds
        get() {
            return requireView().findViewById<RecyclerView>(R.id.recycleStaticPhoto)?.adapter as BgChangeBaseAdapterWithAds
        }

    private fun showDialogShareEdit(type: Int, position: Int = -1, item: BgImageHorizontal) {
        // The host activity must be an AppCompatActivity or this cast throws.
        val gotoItem: IBGChangeGotoItem = BGChangeBackgroundGotoItem(requireActivity() as AppCompatActivity)
        gotoItem.gotoItem(position, item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code 1000 with an OK result is handled. data is treated as non-null and
        // its two extras are copied into a fresh result intent for the host.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val pathImageShareEdited = data!!.getStringExtra("BGCHANGE_PATH_SHARE")
            val mTypeClickItem = data.getStringExtra("BGCHANGE_TYPE_CLICK")
            val intent = Intent()
            intent.putExtra("BGCHANGE_PATH_SHARE", pathImageShareEdited)
            intent.putExtra("BGCHANGE_TYPE_CLICK", mTypeClickItem)
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
        }
    }

    companion object {
        const val REQUEST_CODE = 1000

        @JvmStatic
        fun newInstance(dataSuccess: BackgroundDataHorizontal, nameModule: String) =
            ItemPhotoChangeBGFragment().apply {
                val bundle = Bundle()
                // The module name goes into the arguments bundle under "TAG", which
                // onActivityCreated reads back.
                bundle.putString("TAG", nameModule)
                arguments = bundle
                mDataSuccess = dataSuccess
            }
    }

    fun updateItemCate() {
        // Only the fragment whose module name equals the category stored in Hawk refreshes its
        // items.
        val mCurrentCate = Hawk.get("cateWillShowAdsBGChange", "")
        if (mCurrentCate == moduleName) {
            adapter?.updateItemCate(moduleName)
        }
    }

    fun updateUnlock() {
        adapter?.updateUnlock()
    }

    private fun tryRemoveItemBackground(item: BgImageHorizontal) {
        // Clears the like flag on the first item with the same thumbnail URI, refreshes the whole
        // list and stops at that first match.
        adapter?.getData()?.forEach {
            if (it.uriThumb == item.uriThumb) {
                it.isLiked = false
                adapter?.notifyDataSetChanged()
                return
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }


}
