/*
 * Launches the more-tools screen, puts in a recording listener from the shared test kit and taps
 * every tool tile. A linked map keeps the order in which entries were added, so comparing its
 * values with the recorded names proves that each tile calls only its own listener method, in tap
 * order. The close tile and the back key must each leave the activity finishing.
 */
package g3.module.home.activity

import g3.module.home.R
import g3.photoeditor.photomaker.recorder
import g3.photoeditor.photomaker.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoreToolsActivityTest {
    private fun launch() = Robolectric.buildActivity(MoreToolsActivity::class.java).setup().get()

    @Test
    fun eachTileCallsItsListenerMethodAndCloseFinishes() {
        val activity = launch()
        val calls = mutableListOf<String>()
        activity.mOnMoreToolsListener = recorder(calls)
        // The values are bare method names because these calls pass no arguments. Any argument
        // would add a colon and its values to the record, and the match would fail.
        val tiles = linkedMapOf(
            R.id.mgLayoutFilter to "onClickFilter", R.id.mgLayoutMagic to "onClickMagic",
            R.id.mgLayoutStory to "onClickStory", R.id.mgLayoutChange to "onClickChangeBg",
            R.id.mgLayoutPip to "onClickPip", R.id.mgLayoutSky to "onClickSky",
            R.id.mgLayoutGlitch to "onClickGlitch", R.id.mgLayoutSpiral to "onClickSpiral",
            R.id.mgLayoutBrush to "onClickBrush", R.id.mgLayoutHair to "onClickHairColor",
            R.id.mgLayoutFrameMoreTool to "onClickFrame", R.id.mgLayoutSticker to "onClickSticker",
            R.id.mgLayoutCollage to "onClickCollage", R.id.mgLayoutText to "onClickText",
            R.id.mgLayoutPortrait to "onClickPortrait", R.id.mgLayoutChangeFace to "onChangeFace",
            R.id.mgLayoutFunnyFace to "onFunnyFace", R.id.mgLayoutHeadSize to "onHeadSize",
            R.id.mgLayoutRemoveObject to "onRemoveObject"
        )
        tiles.keys.forEach { tap(activity.findViewById(it)) }
        assertEquals(tiles.values.toList(), calls)

        tap(activity.findViewById(R.id.mgLayoutX))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backFinishes() {
        val activity = launch()
        // This calls the activity directly, so no key event is sent.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
