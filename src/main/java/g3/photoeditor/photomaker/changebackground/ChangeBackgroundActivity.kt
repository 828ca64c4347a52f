/*
 * Shows a screen for choosing a photo background: it loads a list of background categories, then
 * builds three synced views from that one list (a vertical category list, a horizontal title strip
 * and a pager with one ListBackgroundFragment per category). mListCateFromServer is the shared
 * source; each view and each pager page is indexed by category position, so the list must be
 * filled before any view is built. Picking a photo goes to a picker screen, and a single picked
 * image is cut out on a background thread. The cutout is then cropped to the bounds FindImage
 * reports, saved privately, and its path (pathHuman) is handed to the selected page and to every
 * page selected later.
 */
package g3.photoeditor.photomaker.changebackground

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import g3.module.backgroundchanger.reskin.travel.utils.BaseRx
import g3.module.backgroundchanger.reskin.utils.BgChangeUtils
import g3.module.dialogmagic.FindImage
import g3.module.list.data.entities.BackgroundDataHorizontal
import g3.module.list.data.remote.repository.HorizontalFactory
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.changebackground.adapter.PagerBackgroundAdapter
import g3.photoeditor.photomaker.changebackground.adapter.TitleVerticalChangeAdapter
import g3.photoeditor.photomaker.enums.TypePhotoEditor
import g3.photoeditor.photomaker.magic.activity.DirectPickImageActivity
import g3.photoeditor.photomaker.magic.utils.ConstantMagic
import g3.photoeditor.photomaker.utils.ConstantApp

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Objects

import mylibsutil.util.UtilLib

import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK

class ChangeBackgroundActivity : AppCompatActivity() {
    /**
     * Reassigned on every page selection; it receives the category data and the current cutout
     * path.
     */
    var fragmentBackground: ListBackgroundFragment? = null
    var pagerAdapter: PagerBackgroundAdapter? = null

    /**
     * Last position passed to scrollTiTle, so the next call can tell whether the user moved
     * forward or backward.
     */
    private var positionState = 0
    private var titleChangeBGAdapter: ChangeTitleHorizontalChangeAdapter? = null
    private var titleVerticalChangeAdapter: TitleVerticalChangeAdapter? = null
    private val urlApiListBackground = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/"
    private val parameterApiListBackground = "o/API%2F" + ConstantMagic.FOLDER_DATA_API + "%2Fbackground_magic_bg.json?alt=media&token=YOUR_TOKEN"
    private var mListCateFromServer= ArrayList<BackgroundDataHorizontal>()
    /**
     * Absolute path of the saved cutout, or "" while there is none or the save failed; passed to
     * each page when it is selected.
     */
    var pathHuman = ""
    val mListFragmentCountry: ArrayList<Fragment> = ArrayList()
    var typeCate: String = ""
    /**
     * Remembered across the picker round trip so onActivityResult can choose the branch that
     * matches the request.
     */
    private var action = "PICK_A_PHOTO"
    private fun getDataIntent() {
        intent.getStringExtra("KEY_CLOSE")
        // Only the presence of the extra matters: any value opens the full background panel at
        // once.
        if (intent.hasExtra("KEY_CLOSE")) {
            findViewById<RelativeLayout>(R.id.viewAllBackground).visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_background)
        initViewStart()
        callDataApi()
        onClick()
        // Must run after initViewStart, which hides the panel; in the other order, the hide would
        // override the KEY_CLOSE request.
        getDataIntent()
        pathHuman = ""
    }

    private fun initViewStart() {
        findViewById<RelativeLayout>(R.id.viewAllBackground).visibility = View.GONE
    }

    /**
     * The loading overlay stays up until the category callback runs, and that callback is the only
     * place it is hidden here.
     */
    private fun callDataApi() {
        showLoading()
        HorizontalFactory(urlApiListBackground, parameterApiListBackground, "BG_FOLDER_TRAVEL1", "BG_FOLDER_TRAVEL2", this)
        {
            // Clearing first keeps categories from being duplicated if the callback is delivered
            // more than once.
            mListCateFromServer.clear()
            mListCateFromServer.addAll(it)
            initViewForRV()
            callNativeAds()
            hideLoading()
        }.checkCache()
    }

    /**
     * All three builders read mListCateFromServer, so this runs only from the data callback.
     */
    private fun initViewForRV() {
        initViewCountry()
        initViewTitleCountry()
        initViewPagerCountry()
    }

    private fun initViewCountry() {

        titleVerticalChangeAdapter = TitleVerticalChangeAdapter(
                onItemTitleClick = { pathCountry, position ->
                    findViewById<RelativeLayout>(R.id.viewAllBackground).visibility = View.VISIBLE
                    val vpChangeBackgroundPhoto = findViewById<ViewPager2>(R.id.vpChangeBackgroundPhoto)
                    vpChangeBackgroundPhoto.post {
                        // Posted so the page change runs after the newly visible panel has been
                        // handled; the tapped row index equals the pager page index.
                        findViewById<ViewPager2>(R.id.vpChangeBackgroundPhoto).setCurrentItem(position)
                    }
                })
        //tao layout cho recyclerview Flags la dong. (Vertical)
        val llManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvListBackgroundCountry).layoutManager = llManager
        findViewById<RecyclerView>(R.id.rvListBackgroundCountry).adapter = titleVerticalChangeAdapter
        titleVerticalChangeAdapter?.setData(mListCateFromServer)
    }

    private fun initViewTitleCountry() {
        // A title tap only moves the pager; the pager's page callback then highlights the title
        // and scrolls the strip.
        titleChangeBGAdapter = ChangeTitleHorizontalChangeAdapter(this,
                onSelectTitle = { position ->
                    findViewById<ViewPager2>(R.id.vpChangeBackgroundPhoto).setCurrentItem(position)
                })

        //tao layout cho recyclerview la hang
        val llManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvChangeBackgroundTitle).layoutManager = llManager
        findViewById<RecyclerView>(R.id.rvChangeBackgroundTitle).adapter = titleChangeBGAdapter
        titleChangeBGAdapter?.setData(mListCateFromServer)
    }




    private fun callNativeAds() {
        // Requested only after categories arrive, into the bottom menu's ad container.
        InstanceConnectLibWithAds.loadAdsNative((findViewById<LinearLayout>(R.id.layoutAdsBottomMenuBgChange)), InstanceConnectLibWithAds.native180)
    }

    private fun onClick() {
        findViewById<FrameLayout>(R.id.ivBack).setOnClickListener {
            finish()
        }
        // Unlike ivBack, this only closes the background panel and keeps the activity open.
        findViewById<FrameLayout>(R.id.ivBackData).setOnClickListener {
            findViewById<RelativeLayout>(R.id.viewAllBackground).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.imgBgAddImage).setOnClickListener {
            // Without a connection the picker is never opened and the user only sees a toast.
            if(!UtilLib.getInstance().haveNetworkConnection(this)){
                Toast.makeText(this,R.string.message_network_not_available,Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            typeCate = "TYPE_BEAUTY_LIST_BACKGROUND"
            pickImages("PICK_A_PHOTO")
        }

    }

    /**
     * One fresh fragment per category; clearing first keeps pages aligned with categories when the
     * list is rebuilt. An empty list gives an empty pager.
     */
    private fun initViewPagerCountry() {
        mListFragmentCountry.clear()
        val countAll = mListCateFromServer.size
        for (i in 0 until countAll) {
            mListFragmentCountry.add(ListBackgroundFragment.newInstance())
        }
        pagerAdapter = PagerBackgroundAdapter(supportFragmentManager, mListFragmentCountry, lifecycle)
        findViewById<ViewPager2>(R.id.vpChangeBackgroundPhoto).adapter = pagerAdapter
        findViewById<ViewPager2>(R.id.vpChangeBackgroundPhoto).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Log.e("TAG", " onPageSelected position $position")
                fragmentBackground = pagerAdapter?.createFragment(position) as ListBackgroundFragment

                val handler = Handler(Looper.getMainLooper())
                // After a 100 ms delay the page gets the whole category list, its own index and
                // the current pathHuman; then the title strip highlights and scrolls to match.
                handler.postDelayed({
                    fragmentBackground?.setDataBackground(mListCateFromServer, position,pathHuman)
                    titleChangeBGAdapter?.setCurrentPosition(position)
                    scrollTiTle(position, mListCateFromServer, findViewById(R.id.rvChangeBackgroundTitle))
                }, 100)
            }
        })
        findViewById<ViewPager2>(R.id.vpChangeBackgroundPhoto).currentItem = 0
    }

    /**
     * Scrolls the title strip so two neighbours in the direction of travel stay visible. With 10
     * categories and positionState 3, moving to 5 scrolls to 7; moving to 9 (not below 8) scrolls
     * to 9; going back from 5 to 4 scrolls to 2; going back to 1 scrolls to 0. A repeat of the
     * same position takes the backward branch.
     */
    private fun scrollTiTle(positionClick: Int, mCategories: ArrayList<BackgroundDataHorizontal>, rvTitle: RecyclerView) {
        Log.e("TAG", " scrollTiTle positionState $positionState - - position scroll $positionClick")
        if (positionClick > positionState) {
            if (positionClick < mCategories.size - 2) {
                rvTitle.scrollToPosition(positionClick + 2)
            } else {
                rvTitle.scrollToPosition(positionClick)
            }
        } else {
            if (positionClick > 1) {
                rvTitle.scrollToPosition(positionClick - 2)
            } else {
                rvTitle.scrollToPosition(0)
            }
        }
        positionState = positionClick
    }

    ////////////////////////// PICK IMAGES
    private fun pickImages(action: String) {
        this.action = action
        val intent = Intent(this, DirectPickImageActivity::class.java)
        intent.putExtra("KEY_PICK_IMAGE", action)
        // Request code 110 is the only code onActivityResult acts on.
        startActivityForResult(intent, 110)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both branches read the KEY_GET_IMAGE list, and a null or empty list is ignored. For
        // PICK_A_PHOTO only the first path is used.
        if (resultCode == RESULT_OK && requestCode == 110) {
            var pathList: ArrayList<String>?
            if (action == "PICK_A_PHOTO") { // cutout
                pathList = Objects.requireNonNull(data?.extras)?.getStringArrayList("KEY_GET_IMAGE")
                if (pathList != null) {
                    if (pathList.isNotEmpty()) {
                        cutHuman(pathList[0])
                    }
                }
            }
            else { // tao collage
                pathList = Objects.requireNonNull(data?.extras)?.getStringArrayList("KEY_GET_IMAGE")
                if (pathList != null) {
                    if (pathList.isNotEmpty()) {
                        nextPhotoEditorActivity(TypePhotoEditor.PHOTO_COLLAGE, pathList)
                    }
                }

            }
        }
    }


    /**
     * Loads the bitmap, then runs the cutout inside an Observable. A success saves the result and
     * updates the UI; an error shows the no-people dialog.
     */
    private fun cutHuman(pathIn: String) {
        showLoading()
        ConstantApp.loadBitmap(this@ChangeBackgroundActivity, pathIn) { bitmapInput ->
            val mBaseRx = BaseRx()
            val disposable = Observable.create { emitter: ObservableEmitter<Bitmap> ->
                CutBodySDK(this@ChangeBackgroundActivity, onImageResult = {
                    val masterImage = it
                    val isPeopleCutoutable = FindImage().isBitmapTransparent(masterImage)
                    if (!isPeopleCutoutable) {
                        // When FindImage reports no transparency in the cutout, the error is sent,
                        // and the subscriber's error handler shows BgChangeUtils.showDialogPeople.
                        emitter.onError(Throwable("no people detected"))
                    } else {
                        val rectSelection: List<FindImage.PointBitmap> = FindImage().findPointImage(masterImage)
                        // Crops to the first rectangle only. For example, startX 10, startY 20,
                        // endX 110 and endY 220 give a 100×200 bitmap taken from (10, 20).
                        var bitmapCrop = Bitmap.createBitmap(masterImage, rectSelection[0].startX, rectSelection[0].startY, rectSelection[0].endX - rectSelection[0].startX, rectSelection[0].endY - rectSelection[0].startY)
                        emitter.onNext(bitmapCrop)
                    }
                }).onCreate(bitmapInput)
            }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnComplete {
            }.subscribe(
                    { bitmapOut: Bitmap ->

                        hideLoading()
                        // The button label follows the save result: "" from
                        // saveImageToInternalStorage keeps the add-photo text, and a real path
                        // switches it to change-photo.
                        pathHuman=saveImageToInternalStorage(this, bitmapOut)
                        fragmentBackground?.changePathHumanInput(pathHuman)
                        if(pathHuman.isNotEmpty()){
                            findViewById<TextView>(R.id.tvFuntionButtonImage).setText(R.string.change_your_photo)
                        }
                        else{
                            findViewById<TextView>(R.id.tvFuntionButtonImage).setText(R.string.add_your_photo)
                        }
                        // Disposes the whole composite after a successful cutout, so this
                        // subscription ends once the result is delivered.
                        mBaseRx.composite.dispose()
                    }) {
                runOnUiThread {
                    hideLoading()
                    BgChangeUtils.showDialogPeople(this, onclick = {

                    })
                }
            }
            // Added to the composite so that the success handler above can dispose it.
            mBaseRx.composite.add(disposable)

        }


    }

    /**
     * Writes into the private TempHuman directory and returns its absolute path, or "" when the
     * write fails.
     */
    fun saveImageToInternalStorage(mContext: Context?, bitmap: Bitmap): String {
        // A millisecond timestamp keeps names distinct between saves.
        val imageName = "tempImgHuman" + System.currentTimeMillis() + ".png"
        val wrapper = ContextWrapper(mContext)
        var file = wrapper.getDir("TempHuman", MODE_PRIVATE)
        run {
            // Every file already in TempHuman is deleted first, so the directory holds only the
            // newest cutout.
            val files = file.listFiles()
            for (f in files) {
                f.delete()
            }
        }
        file = File(file, imageName)

        try {
            // use closes the stream on every path; a compress that reports failure returns "" just
            // as an IOException does.
            FileOutputStream(file, false).use { stream ->
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) return ""
                stream.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        }
        return file.absolutePath
    }

    /**
     * Public, unlike showLoading, and called from both the data callback and the cutout callbacks.
     */
    fun hideLoading() {
        findViewById<View>(R.id.rlProgressLoadingBgChangeBackground).visibility = View.GONE
    }

    private fun showLoading() {
        findViewById<View>(R.id.rlProgressLoadingBgChangeBackground).visibility = View.VISIBLE
    }
    private fun nextPhotoEditorActivity(typePhoto: TypePhotoEditor, pathList: ArrayList<String>){
    }
}
