/*
 * Runs the home screen's first-launch flow as a full-screen overlay: a splash with a timed loading
 * countdown, a five-page tutorial pager and a rate screen. Which one appears depends on how many
 * entries the HawkUtils cache holds: none, one, or more. The constructor inflates the layout,
 * wires touch handlers, builds the pager and picks the starting screen. showSplash then runs an
 * entrance animation and, 5.5 s later, a CountDownTimer that ends in IntroListener.onNext or
 * hideSlide. The host calls showIntro to reveal the pager, where each page's countdown unlocks the
 * next button. hideSlide fades the overlay out, stops pending timers, adds a cache entry so the
 * next launch takes the next branch, and asks HomeActivity for permissions.
 */
package g3.module.home.tutorial

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.airbnb.lottie.LottieAnimationView
import com.github.florent37.viewanimator.ViewAnimator

import g3.module.home.R
import g3.module.home.activity.HomeActivity
import g3.module.home.tutorial.fragment.ConfirmFragment
import g3.module.home.tutorial.fragment.PolicyFragment
import g3.module.home.tutorial.fragment.SettingFragment
import g3.module.home.tutorial.fragment.SkyIntroFragment
import g3.module.home.tutorial.fragment.SupportFragment
import g3.module.home.utils.HawkUtils

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

/**
 * Built only through the XML constructors; the casts below need the inflating context to be a
 * HomeActivity, or they throw ClassCastException.
 */
public class ManagerIntroStart : FrameLayout {

    /**
     * Counts page countdowns that have run to their end; when it reaches the number of pages,
     * countTime pins the progress bar at 100.
     */
    private var indexFrame: Int = 0
    /**
     * The five tutorial pages, filled once by initFragment; the adapter keeps this same list, and
     * its size sets the last page index and each page's share of the bar.
     */
    private val listFragment = ArrayList<Fragment>()
    var pagerAdapter: FrameViewPagerAdapter? = null
    var squareProgressBar1: ProgressBar? = null
    var mpOpenAppLayoutViewPage: ViewPager2? = null
    var mpOpenAppLayoutNextOne: RelativeLayout? = null
    var mpOpenAppImgSelectOne: TextView? = null
    var llAdsRate: LinearLayout? = null
    /**
     * Set by showIntro. isOpenAds decides whether the tutorial end and rlNextRate close the
     * overlay directly or go through checkAdsTutorial; isInter makes countTime unlock the next
     * button at once instead of running a countdown.
     */
    var isOpenAds = false
    var isInter = false
    /**
     * Splash countdown progress: reset to 0 by reloadTimeOpenAds, raised on each tick and forced
     * to 100 on finish.
     */
    var progressOpenAds: Int = 0
    /**
     * Shared by every page countdown and never reset between pages, so the bar keeps climbing
     * across the tutorial, about 20 per page.
     */
    private var progressTutorial: Int = 0
    /**
     * Gates the next button: cleared on each page selection, set again when that page's countdown
     * ends, or at once under isInter.
     */
    private var isClickStart: Boolean = false
    var countTimeOpenAds: CountDownTimer? = null
    // Posts showSplash's delayed start of countTimeOpenAds, which hideSlide drops.
    private val handlerOpenAds = Handler(Looper.getMainLooper())

    //hawk
    private val folderCacheTutorial = "folderCacheTutorial"
    /**
     * Only the number of cached entries is read here: none means first launch, one means the rate
     * screen, more means a plain splash. Each hideSlide call adds one entry.
     */
    private val hawkUtils = HawkUtils<Boolean>(folderCacheTutorial)

    //time
    var maxTimeIsEmpty: Long = 3000
    /**
     * Splash countdown lengths in ms. maxTimeIsEmpty also acts as a marker, because showSplash
     * lets an empty cache through only when called with exactly this time.
     */
    var maxTimeCheckOpenApp: Long = 10000


    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Attaches the layout directly to this FrameLayout, so the findViewById calls below search
        // its children.
        LayoutInflater.from(context).inflate(R.layout.layout_manager_intro, this, true)
        squareProgressBar1 = findViewById<ProgressBar>(R.id.squareProgressBar1)
        mpOpenAppLayoutViewPage = findViewById<ViewPager2>(R.id.mpOpenAppLayoutViewPage)
        mpOpenAppLayoutNextOne = findViewById<RelativeLayout>(R.id.mpOpenAppLayoutNextOne)
        mpOpenAppImgSelectOne = findViewById<TextView>(R.id.mpOpenAppImgSelectOne)
        llAdsRate = findViewById<LinearLayout>(R.id.llAdsRate)

        // Order matters: listener dereferences mpOpenAppLayoutNextOne with !!, so the views must
        // be found first, and listFragment must be filled before initViewPager builds the adapter.
        listener()
        initFragment()
        initViewPager()
        checkViewTutorial()
        loadAds()
    }

    fun isShowView(): Boolean {
        return (findViewById<RelativeLayout>(R.id.rootViewTutorial).visibility == View.VISIBLE)
    }

    //LOAD VIEW
    private var totalMax = 0
    /**
     * Picks the first screen from the cache size. Empty: all panels hidden and a 3000 ms
     * first-time splash whose end calls onNext. One entry: the rate panel with its ad and a 10000
     * ms splash that also ends in onNext. Otherwise: a 10000 ms splash that ends in hideSlide.
     * Finally gives countTime its starting totalMax of 500.
     */
    private fun checkViewTutorial() {
        if (hawkUtils.getListAllDataCache().isEmpty()) {
            //tutorial
            findViewById<RelativeLayout>(R.id.llViewIntro).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llViewSlide).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.llViewLoading).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.llViewRateSplash).visibility = View.GONE

            showSplash(maxTimeIsEmpty, true)
        } else if (hawkUtils.getListAllDataCache().size == 1) {
            //rate
            findViewById<LinearLayout>(R.id.llViewSlide).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.llViewLoading).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.llViewRateSplash).visibility = View.VISIBLE
            loadAdsSplash()

            showSplash(maxTimeCheckOpenApp, true, true)

        } else {
            showSplash()
        }
        totalMax = 500
    }

    private fun loadAdsSplash() {
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        if (llAdsRate != null) (context as HomeActivity).loadAds(llAdsRate!!)
    }

    //SHOW VIEW
    private fun showViewIntro() {
        // Reveals the pager, unless the cache holds one entry; then the rate panel replaces it.
        Log.d("LOC_VP_ADSS", "showViewIntro")
        findViewById<RelativeLayout>(R.id.llViewLoading).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.llViewIntro).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llViewSlide).visibility = View.VISIBLE

        if (hawkUtils.getListAllDataCache().size == 1) {
            //rate
            findViewById<RelativeLayout>(R.id.llViewLoading).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llViewSlide).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.llViewIntro).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.llViewRateSplash).visibility = View.VISIBLE
        }
    }

    /**
     * Host entry point. The flags are stored before the pager shows because countTime and the
     * buttons read them. With isOpenAds the reveal waits 500 ms on the calling thread's looper.
     */
    public fun showIntro(isInter: Boolean, isOpenAds: Boolean) {
        this.isInter = isInter
        this.isOpenAds = isOpenAds
        if (isOpenAds) {
            Handler().postDelayed({
                showViewIntro()
            }, 500)
        } else {
            showViewIntro()
        }
    }

    /**
     * Two early exits go straight to hideSlide: an empty cache with any time but maxTimeIsEmpty,
     * and a one-entry cache without isShowRate. Example: on a first launch the default call
     * showSplash() closes at once, while showSplash(3000, true) passes.
     */
    public fun showSplash(
        time: Long = maxTimeCheckOpenApp,
        isFirstTime: Boolean = false,
        isShowRate: Boolean = false
    ) {
        if (hawkUtils.getListAllDataCache().isEmpty() && time != maxTimeIsEmpty) {
            hideSlide()
            return
        } else if (hawkUtils.getListAllDataCache().size == 1 && !isShowRate) {
            hideSlide()
            return
        }
        findViewById<LinearLayout>(R.id.llViewSlide).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.llViewLoading).visibility = View.VISIBLE
        startAnimation()
        // The countdown starts 5500 ms after the entrance chain begins, and that chain runs about
        // 2500 ms. Cancelling first means a repeated showSplash replaces the running countdown
        // instead of adding a second one.
        handlerOpenAds.postDelayed({
            countTimeOpenAds?.cancel()
            reloadTimeOpenAds(time, isFirstTime)
        }, 5500)
    }

    //ADS
    private fun loadAds() {
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Loads the tutorial ad row, which onPageSelected shows only from the third page on.
        if (findViewById<LinearLayout>(R.id.llViewAdsIntro) != null) (context as HomeActivity).loadAds(
            findViewById<LinearLayout>(R.id.llViewAdsIntro)
        )
    }

    /**
     * Receives the end of a first-time splash countdown; set through setIntroListener.
     */
    private var introListener: IntroListener? = null

    interface IntroListener {
        fun onNext()
    }

    /**
     * Hands the tutorial's end to the host's interstitial check instead of closing the overlay
     * here; a null mHomeListener makes this a no-op.
     */
    private fun checkAdsTutorial() {
        var mHomeListener = (context as HomeActivity).mHomeListener
        mHomeListener?.onCheckInterstitialAds()
    }

    private fun reloadTimeOpenAds(maxTime: Long, isFirstTime: Boolean) {
        progressOpenAds = 0
        // Ticks every 100 ms. Example: 10000 ms gives 10000 / 100 = 100 and a step of 1; 3000 ms
        // gives 30 and an integer step of 3, so progress nears 90 before onFinish sets 100. A
        // maxTime under 100 makes the divisor zero.
        val max: Long = 100
        // progress step per tick, so that the ticks add up to 100 over maxTime
        val step = max / (maxTime / max)
        countTimeOpenAds = object : CountDownTimer(maxTime, max) {
            override fun onTick(millisUntilFinished: Long) {
                progressOpenAds += step.toInt()
            }

            override fun onFinish() {
                progressOpenAds = 100
                // On a first-time splash the end goes to the host through onNext and the overlay
                // stays up; with no listener set, nothing happens.
                if (isFirstTime) {
                    introListener?.onNext()
                } else {
                    hideSlide()
                }
            }
        }
        countTimeOpenAds?.start()
    }

    /**
     * Closes the overlay. After 300 ms it fades rootViewTutorial out over 400 ms and then sets it
     * GONE, skipping the fade if it is already hidden. Each call adds a cache entry, so a second
     * call moves the launch state on by another step.
     */
    fun hideSlide() {
        Handler(Looper.getMainLooper()).postDelayed({
            if (findViewById<RelativeLayout>(R.id.rootViewTutorial).visibility == VISIBLE) {
                ViewAnimator.animate(findViewById<RelativeLayout>(R.id.rootViewTutorial))
                    .alpha(1.0f, 0.0f)
                    .duration(400)
                    .start()
                    .onStop {
                        findViewById<RelativeLayout>(R.id.rootViewTutorial).visibility = View.GONE
                    }
            }
        }, 300)

        // Cancelled, with a countdown not yet started, so no onFinish can call hideSlide or onNext
        // again.
        countTimeOpenAds?.cancel()
        handlerOpenAds.removeCallbacksAndMessages(null)
        hawkUtils.addCacheItem(true)

        (context as HomeActivity).runOnUiThread {
            (context as HomeActivity).requestMultiplePermissionWithListener(
                HomeActivity.CODE_PERMISSION,
                HomeActivity.LIST_PERMISSION
            )
        }
    }


    /**
     * Page order fixes the indices used elsewhere: the ad row shows from index 2 (ConfirmFragment)
     * on, and index 4 is the last page.
     */
    private fun initFragment() {
        listFragment.add(PolicyFragment())
        listFragment.add(SupportFragment())
        listFragment.add(ConfirmFragment())
        listFragment.add(SettingFragment())
        listFragment.add(SkyIntroFragment())
    }

    private fun initViewPager() {
        pagerAdapter = FrameViewPagerAdapter((context as FragmentActivity).supportFragmentManager, listFragment)
        // With swiping off, pages change only through the next button.
        mpOpenAppLayoutViewPage!!.setUserInputEnabled(false)
        mpOpenAppLayoutViewPage!!.setAdapter(pagerAdapter)
        mpOpenAppLayoutViewPage!!.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // Each selection resets the gate: it greys the next button, starts that page's
            // countdown, and toggles the ad row for pages 2 and up.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                isClickStart = false
                changeTitlePage(position)
                countTime()

                if (position >= 2) {
                    findViewById<LinearLayout>(R.id.llViewAdsIntro).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.llViewAdsIntro).visibility = View.GONE
                }
            }
        })
    }

    /**
     * Runs the progress step for the page just selected. Under isInter no timer runs: each page is
     * worth 100 / 5 = 20, so page 3 sets the bar to 20 * 3 + 1 = 61 and unlocks the button.
     * Otherwise each tick adds 1; without isOpenAds the timer lasts 1000 ms with ticks of 1000 * 5
     * / 100 = 50 ms, about 20 ticks.
     */
    private fun countTime() {
        // max uses the totalMax left by the previous call before it is reset. With 500 and 5
        // fragments, max is 2500 and the tick interval is 25 ms.
        var max = totalMax * listFragment.size
        totalMax = 500
        var tickInterval = (max * 1.0f / 100)

        var progress = 1
        Log.d("LOC_VP_TIME", "isInter=" + isInter)
        Log.d("LOC_VP_TIME", "isOpenAds=" + isOpenAds)

        if (isInter) {
            progress = (100 / listFragment.size)
            progressTutorial = progress * mpOpenAppLayoutViewPage!!.currentItem + 1
            squareProgressBar1!!.setProgress(progressTutorial)

            mpOpenAppImgSelectOne!!.setTextColor(Color.WHITE)
            mpOpenAppLayoutNextOne!!.setBackgroundResource(R.drawable.bg_btn_next_splash_click)
            isClickStart = true
            return
        } else if (!isInter) {
            if (!isOpenAds) {
                totalMax = 1000
                tickInterval = (totalMax * listFragment.size * 1.0f / 100)
            }
        }
        // The timer runs for totalMax (500 or 1000 ms), not max. With isOpenAds and a previous
        // totalMax of 500, it lasts 500 ms at 25 ms ticks, again about 20 steps of 1.
        object : CountDownTimer((totalMax).toLong(), tickInterval.toLong()) {
            override fun onTick(millisUntilFinished: Long) {
                progressTutorial += progress
                squareProgressBar1!!.setProgress(progressTutorial)
            }

            override fun onFinish() {
                // indexFrame counts finished countdowns, not the page index, so the bar is pinned
                // to 100 only after the fifth countdown ends.
                indexFrame++
                isClickStart = true
                mpOpenAppImgSelectOne!!.setTextColor(Color.WHITE)
                mpOpenAppLayoutNextOne!!.setBackgroundResource(R.drawable.bg_btn_next_splash_click)
                if (indexFrame == listFragment.size) {
                    progressTutorial = 100
                    squareProgressBar1!!.setProgress(progressTutorial)
                }
            }
        }.start()
    }

    /**
     * position is not used; every page starts with the greyed, unpressed next button until
     * countTime unlocks it.
     */
    private fun changeTitlePage(position: Int) {
        mpOpenAppImgSelectOne!!.setTextColor(Color.parseColor("#747B91"))
        mpOpenAppLayoutNextOne!!.setBackgroundResource(R.drawable.bg_btn_next_splash)
    }

    private fun listener() {
        // Setting a click listener makes the slide, loading and rate panels clickable, so taps on
        // them stop there instead of reaching views underneath.
        this@ManagerIntroStart.findViewById<LinearLayout>(R.id.llViewSlide)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    print(false)
                }
            })

        this@ManagerIntroStart.findViewById<RelativeLayout>(R.id.llViewLoading)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    print(false)
                }
            })

        if (findViewById<RelativeLayout>(R.id.llViewRateSplash) != null) {
            this@ManagerIntroStart.findViewById<RelativeLayout>(R.id.llViewRateSplash)
                .setOnClickListener(object : OnClickListener {
                    override fun onClick(v: View) {
                        print(false)
                    }
                })
        }

        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            findViewById<TextView>(R.id.rlNextRate),
            object : OnCustomClickListener {
                // Skips the rate screen: closes the overlay directly under isOpenAds, otherwise
                // defers to the host's interstitial check.
                override fun OnCustomClick(v: View?, event: MotionEvent?) {
                    if (isOpenAds) {
                        hideSlide()
                    } else {
                        checkAdsTutorial()
                    }
                }
            })


        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            findViewById<TextView>(R.id.txtRateOpen),
            object : OnCustomClickListener {
                override fun OnCustomClick(v: View?, event: MotionEvent?) {
                    var mHomeListener = (context as HomeActivity).mHomeListener
                    mHomeListener?.onRate()
                }
            }
        )

        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            mpOpenAppLayoutNextOne!!,
            object : OnCustomClickListener {
                override fun OnCustomClick(v: View?, event: MotionEvent?) {
                    if (isClickStart) {
                        // Moves on one page while one remains. Example on the last page (index 4):
                        // index is 5, the page does not move, the ad row is hidden, and the
                        // tutorial ends through hideSlide or checkAdsTutorial.
                        var index = mpOpenAppLayoutViewPage!!.currentItem + 1

                        if (index <= listFragment.size - 1) {
                            mpOpenAppLayoutViewPage!!.setCurrentItem(
                                mpOpenAppLayoutViewPage!!.currentItem + 1,
                                true
                            )

                        }

                        if (mpOpenAppLayoutViewPage!!.currentItem >= 2) {
                            findViewById<LinearLayout>(R.id.llViewAdsIntro).visibility = View.GONE
                        } else {
                            // On the first two pages the handler stops here. The closing branch
                            // below acts only when index has passed the last page.
                            return
                        }

                        if (index > listFragment.size - 1) {
                            if (isOpenAds) {
                                hideSlide()
                            } else {
                                checkAdsTutorial()
                            }
                        }
                    }
                }
            }
        )
    }

    fun setIntroListener(callBack: IntroListener) {
        this.introListener = callBack
    }

    /**
     * Runs the block after time ms on the calling thread's looper; the no-argument Handler
     * constructor needs that thread to have one.
     */
    fun delayTime(data: () -> Unit, time: Long) {
        Handler().postDelayed({
            data.invoke()
        }, time)
    }

    private fun startAnimation() {
        createAnimation()
    }

    /**
     * Serves the prebuilt fragments from listFragment and ties them to the host activity's
     * lifecycle.
     */
    inner class FrameViewPagerAdapter(
        fragmentManager: FragmentManager,
        fragments: List<Fragment>
    ) : FragmentStateAdapter(
        fragmentManager,
        (context as HomeActivity).getLifecycle()
    ) {
        var fragments: List<Fragment>

        init {
            this.fragments = fragments
        }


        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments.get(position)
        }

        fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * Ids come from each fragment instance's hashCode, and containsItem checks the same
         * values, so pages are matched by instance, not by position.
         */
        override fun getItemId(position: Int): Long {
            return fragments[position].hashCode().toLong()
        }

        override fun containsItem(itemId: Long): Boolean {
            return fragments.any { it.hashCode().toLong() == itemId }
        }
    }

    //CREATE ANIM
    private fun createAnimation() {
        // Chained entrance: the splash block grows, fades in and rises 1500 px over 1000 ms. The
        // text then fades in over 1500 ms, and only after that does the Lottie view appear, about
        // 2500 ms after the start.
        ViewAnimator.animate(findViewById<LinearLayout>(R.id.mgSplashLayoutAnim))
            .scale(0.0f, 1.0f)
            .alpha(0.0f, 1.0f)
            .translationY(1500f, 0.0f)
            .duration(1000)
            .onStop {
                ViewAnimator.animate(findViewById<RelativeLayout>(R.id.llTextSplash))
                    .alpha(0.0f, 1.0f)
                    .duration(1500)
                    .onStop {
                        findViewById<LottieAnimationView>(R.id.anim_Splash).visibility = View.VISIBLE

                    }
                    .start()
            }
            .start()
    }

}
