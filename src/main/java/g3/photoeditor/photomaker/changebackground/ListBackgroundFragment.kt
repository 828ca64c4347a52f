/*
 * Shows one category of background images as a three-column grid and opens the beauty editor when
 * one is tapped. onViewCreated builds the adapter over listData, the same list object the adapter
 * reads, so later changes only need the list refilled and a notify. setDataBackground and
 * changePathHumanInput each post their work 100 ms later on the main thread, set pathHuman, pass
 * it to the adapter and refresh every row. A tap sends the chosen image uri and the current
 * pathHuman to BeautyEditorActivity.
 */
package g3.photoeditor.photomaker.changebackground

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.module.backgroundchanger.reskin.dialog.ConstanceBGChangeV3
import g3.module.list.data.entities.BackgroundDataHorizontal
import g3.module.list.data.entities.BgImageHorizontal
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.changebackground.adapter.ListBackgroundAdapter
import g3.photoeditor.photomaker.magic.beauty.BeautyEditorActivity

class ListBackgroundFragment : Fragment() {
    /**
     * Stays null until onViewCreated runs, so the safe calls in the two setters skip the adapter
     * before then.
     */
    var listBackgroundAdapter: ListBackgroundAdapter? = null

    /**
     * Read when the click callback runs, so a tap uses the latest value set by either setter.
     */
    var pathHuman : String = ""

    /**
     * This same instance is handed to the adapter, so clearing and refilling it here changes what
     * the grid shows once the adapter is notified.
     */
    private val listData: ArrayList<BgImageHorizontal> = ArrayList()

    companion object {

        // The argument bundle is empty; all data arrives later through the public setters.
        fun newInstance(): ListBackgroundFragment {
            val args = Bundle()
            val fragment = ListBackgroundFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.list_change_bg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
    }

    private fun initAdapter() {
        Log.d("LOC_DP_PATH", "initAdapter start")
        // The lambda gets the tapped item's uri, which the editor receives as its image path.
        listBackgroundAdapter = ListBackgroundAdapter(listData) { pathImage ->
            val intent = Intent(context, BeautyEditorActivity::class.java)
            intent.putExtra(ConstanceBGChangeV3.INTENT_BUNDLE_PATH_IMAGE, pathImage)
            intent.putExtra(ConstanceBGChangeV3.INTENT_BUNDLE_PATH_HUMAN, pathHuman)
            intent.putExtra(
                "BEAUTY_CATE",
                "TYPE_BEAUTY_BACKGROUND"
            )
            startActivity(intent)
        }
        // Three columns; the adapter sizes each cell as a square from the screen width, not from
        // the column width.
        requireView().findViewById<RecyclerView>(R.id.rvDataBackground)?.apply {
            layoutManager =
                GridLayoutManager(this@ListBackgroundFragment.context, 3)

        }
        requireView().findViewById<RecyclerView>(R.id.rvDataBackground).adapter = listBackgroundAdapter
        Log.d("LOC_DP_PATH", "initAdapter finish")
    }


    fun setDataBackground(
        data: ArrayList<BackgroundDataHorizontal>,
        position: Int,
        human:String
    ) {
        // The lookup data[position] runs inside the delayed block, so an out-of-range position
        // throws there, 100 ms after the call. addAll copies the entries of listImage into
        // listData, and the list object itself is kept.
        Handler(Looper.getMainLooper()).postDelayed({
            listData.clear()
            listData.addAll(data[position].listImage)
            pathHuman = human
            Log.d("LOC_DP_PATH", "setDataBackground pathHuman=$pathHuman")
            listBackgroundAdapter?.setPathHuman(pathHuman)
            Log.d("LOC_DP_PATH", "setDataBackground listBackgroundAdapter=$listBackgroundAdapter")
            listBackgroundAdapter?.notifyDataSetChanged()

        }, 100)

    }

    /**
     * Leaves the image list unchanged and only swaps the human path, then rebinds every row so the
     * previews reload.
     */
    fun changePathHumanInput(path:String){
        Handler(Looper.getMainLooper()).postDelayed({
            pathHuman = path
            Log.d("LOC_DP_PATH", "changePathHumanInput pathHuman=$pathHuman")
            listBackgroundAdapter?.setPathHuman(pathHuman)
            Log.d("LOC_DP_PATH", "changePathHumanInput listBackgroundAdapter=${listBackgroundAdapter}")
            listBackgroundAdapter?.notifyDataSetChanged()

        }, 100)
    }
}
