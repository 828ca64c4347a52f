/*
 * Drives its own paging with a Runnable that reposts itself: startAutoScroll schedules one step
 * after the interval, and each step moves a page and schedules the next. Direction, cycling and
 * interval are read at each step, so changing them while it runs takes effect on the next move.
 * The touch override only adds the edge hand-off to the parent and leaves normal paging to
 * ViewPager.
 */
package g3.photoeditor.photomaker.module.homescreen.ui.autoviewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that moves one page in its direction every interval. At the last page it goes
 * back to the first when cycling (animated if border animation is on). In TO_PARENT mode a swipe
 * past the first or last page is left to the parent.
 */
class MagicAutoScrollViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    enum class Direction { LEFT, RIGHT }

    enum class SlideBorderMode { NONE, TO_PARENT }

    private var interval = 1500L
    private var direction = Direction.RIGHT
    private var isCycle = true
    private var isBorderAnimation = true
    private var slideBorderMode = SlideBorderMode.NONE
    private var downX = 0f
    private val scrollNext = Runnable {
        scrollOnce()
        startAutoScroll()
    }

    fun setInterval(interval: Long) {
        this.interval = interval
    }

    fun setDirection(direction: Direction) {
        this.direction = direction
    }

    fun setCycle(isCycle: Boolean) {
        this.isCycle = isCycle
    }

    fun setBorderAnimation(isBorderAnimation: Boolean) {
        this.isBorderAnimation = isBorderAnimation
    }

    fun setSlideBorderMode(slideBorderMode: SlideBorderMode) {
        this.slideBorderMode = slideBorderMode
    }

    fun startAutoScroll() {
        // Removing the pending step first keeps repeated calls from running two loops at once.
        removeCallbacks(scrollNext)
        postDelayed(scrollNext, interval)
    }

    private fun scrollOnce() {
        val count = adapter?.count ?: 0
        // With fewer than two pages there is nowhere to move, but the loop still reschedules.
        if (count < 2) return
        val next = currentItem + if (direction == Direction.RIGHT) 1 else -1
        when {
            next in 0 until count -> setCurrentItem(next, true)
            // Example: three pages moving RIGHT from page 2 give next 3, so cycling goes to 0;
            // moving LEFT from 0 gives -1 and goes to 2.
            isCycle -> setCurrentItem(if (next < 0) count - 1 else 0, isBorderAnimation)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.dispatchTouchEvent(ev)
        if (slideBorderMode == SlideBorderMode.TO_PARENT) {
            // downX anchors the swipe, so its direction is judged from where the finger started.
            if (ev.actionMasked == MotionEvent.ACTION_DOWN) downX = ev.x
            val last = (adapter?.count ?: 0) - 1
            if (ev.actionMasked == MotionEvent.ACTION_MOVE &&
                ((currentItem == 0 && ev.x > downX) || (currentItem == last && ev.x < downX))
            ) {
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return handled
    }
}
