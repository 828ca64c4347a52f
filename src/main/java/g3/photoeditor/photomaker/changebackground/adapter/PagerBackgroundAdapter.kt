/*
 * Feeds a ViewPager2 from a list of fragment instances made in advance, not ones built on demand.
 * addFragment replaces the list with a new one that has the fragment appended. Item ids come from
 * each fragment's hashCode, so getItemId and containsItem agree on which pages still exist.
 */
package g3.photoeditor.photomaker.changebackground.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class PagerBackgroundAdapter constructor(fragmentManager: FragmentManager, var fragments: List<Fragment>, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle){
    /**
     * Uses the activity's fragment manager and lifecycle and starts with no pages.
     */
    constructor(activity: FragmentActivity) : this(activity.supportFragmentManager, ArrayList(), activity.lifecycle)

    fun addFragment(fragment: Fragment, title: String) {
        // The title argument is not stored. Pages are added only by building a new list from the
        // old one.
        fragments = fragments + fragment
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

    /**
     * Returns the stored instance rather than a new one, so each fragment object can back only one
     * page.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemId(position: Int): Long {
        return fragments[position].hashCode().toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        // Matches by hashCode, so an id counts as present only while a fragment with that hash is
        // still in the list.
        return fragments.find { it.hashCode().toLong() == itemId } != null
    }
}
