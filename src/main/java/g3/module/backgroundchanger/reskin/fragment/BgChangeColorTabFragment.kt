/*
 * Hosts the color tab. It inflates a layout with a title RecyclerView and a photo ViewPager2 and
 * hands them to a BgChangeColorBgModule, which owns their content. The fragment keeps that module
 * and only forwards EventBus events to it: video-ad events refresh unlock state and category
 * events refresh category items, both on the main thread. The subscription runs from the first
 * onStart to onDestroy, and handlers arriving before onViewCreated find a null module and do
 * nothing.
 */
package g3.module.backgroundchanger.reskin.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.filter.BgImage
import g3.module.backgroundchanger.model.BGChangeCateModel
import g3.module.backgroundchanger.reskin.event.BGChangeUpdateItemCateEvent
import g3.module.backgroundchanger.reskin.event.WatchVideoEventUpdate
import g3.module.backgroundchanger.reskin.module.BgChangeColorBgModule
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The suppression covers the deprecated onActivityCreated override.
 */
@Suppress("DEPRECATION")
class BgChangeColorTabFragment : Fragment() {
    private var bgChangeColorBgModule: BgChangeColorBgModule? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bg_color, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        connectView(view)
    }

    @SuppressLint("CutPasteId")
    private fun connectView(v: View) {
        // The fragment is attached during onViewCreated, so context is non-null here and the
        // module exists before viewConfig runs.
        bgChangeColorBgModule = context?.let { BgChangeColorBgModule(it, this) }
        v.apply {
            bgChangeColorBgModule!!.viewConfig(
                findViewById<RecyclerView>(R.id.rvColorTitle),
                findViewById<ViewPager2>(R.id.vpColorPhoto)
            )
        }
    }

    fun refreshData() {
    }

    fun updateDataCate(listCate: MutableList<BGChangeCateModel>) {
    }

    companion object {
        fun newInstance(message: String): BgChangeColorTabFragment {
            val fragment = BgChangeColorTabFragment()
            val args = Bundle(1)
            // The message goes under AlarmClock.EXTRA_MESSAGE as a plain key. This class never reads
            // it.
            args.putString(android.provider.AlarmClock.EXTRA_MESSAGE, message)
            fragment.arguments = args
            return fragment
        }
    }

    fun getTitleFavorite(position: Int): String? {
        return ""
    }

    fun checkItemIsLiked(type: Int, item: BgImage) {
    }

    override fun onStart() {
        super.onStart()
        // The check lets onStart run again after a stop without a second registration, which
        // EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering in onDestroy pairs with the guarded register in onStart, so events keep
        // arriving while the fragment is stopped but not after it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUpdateWatchVideoAds(event: WatchVideoEventUpdate?) {
        // Only a non-null event matters; its fields are not read.
        event?.let {
            bgChangeColorBgModule?.updateUnlock()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUBGChangeUpdateItemCate(event: BGChangeUpdateItemCateEvent?) {
        // Here the module method is updateCateItem, not the updateItemCate name used by the change
        // tab's module.
        event?.let {
            bgChangeColorBgModule?.updateCateItem()
        }
    }
}
