/*
 * Hosts the background-change tab. It inflates a layout with a title RecyclerView and a photo
 * ViewPager2, then gives both to a BgChangeChangeModule that fills and drives them. The fragment
 * then only forwards to that module. setSelectCate turns a category title into its index in
 * BackgroundChangerPresenterV2.listBgBgChange, and two EventBus subscribers refresh unlock state
 * and category items on the main thread. The module exists only from onViewCreated on, so earlier
 * calls reach null-safe calls and do nothing.
 */
package g3.module.backgroundchanger.reskin.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.reskin.event.BGChangeUpdateItemCateEvent
import g3.module.backgroundchanger.reskin.event.WatchVideoEventUpdate
import g3.module.backgroundchanger.reskin.module.BgChangeChangeModule
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BgChangeChangeBgTabFragment : Fragment() {
    private var bgChangeChangeModule: BgChangeChangeModule? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bg_change, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        connectView(view)
    }

    private fun connectView(v: View) {
        // A new module is built each time the view is created, replacing any earlier one.
        bgChangeChangeModule = BgChangeChangeModule(requireContext(), this)
        v.apply {
            bgChangeChangeModule!!.viewConfig(
                findViewById<RecyclerView>(R.id.rvChangeTitle),
                findViewById<ViewPager2>(R.id.vpChangePhoto)
            )
        }
    }

    companion object {
        fun newInstance(message: String): BgChangeChangeBgTabFragment {
            val myFragment = BgChangeChangeBgTabFragment()
            val args = Bundle(1)
            // The message is stored under AlarmClock.EXTRA_MESSAGE only as a bundle key. Nothing in
            // this class reads it back.
            args.putString(android.provider.AlarmClock.EXTRA_MESSAGE, message)
            myFragment.arguments = args
            return myFragment
        }
    }

    /**
     * The scan stops at the first title equal to nameCate, so with duplicate titles the earliest
     * index wins. An unknown name or a null list leaves the page unchanged.
     */
    fun setSelectCate(nameCate: String) {
        BackgroundChangerPresenterV2.listBgBgChange?.forEachIndexed { index, backgroundDataHorizontal ->
            if (backgroundDataHorizontal.title == nameCate) {
                bgChangeChangeModule?.gotoPositionItem(index)
                return
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, and EventBus throws on a second register
        // of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration lasts from the first onStart until onDestroy, so events still arrive while
        // the fragment is stopped.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUpdateWatchVideoAds(event: WatchVideoEventUpdate?) {
        // The event's contents are ignored; any non-null event triggers the refresh.
        event?.let {
            bgChangeChangeModule?.updateUnlock()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUBGChangeUpdateItemCate(event: BGChangeUpdateItemCateEvent?) {
        // Any non-null event makes the module reload its category items.
        event?.let {
            bgChangeChangeModule?.updateItemCate()
        }
    }
}
