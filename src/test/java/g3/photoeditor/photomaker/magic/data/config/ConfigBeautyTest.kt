/*
 * Checks ConfigBeauty from two sides: which tool keys each of the five tabs lists, in order, and
 * which callbacks onItemClick runs for each listed tool. The second test hands onItemClick 43
 * numbered callbacks and records the places that run.
 */
package g3.photoeditor.photomaker.magic.data.config

import g3.photoeditor.photomaker.magic.data.entities.ItemKey
import g3.photoeditor.photomaker.magic.data.entities.ItemKey.*
import org.junit.Assert.assertEquals
import org.junit.Test

class ConfigBeautyTest {
    private val config = ConfigBeauty()
    /**
     * The order of this list fixes the order of the inner lists expected in the first test, so
     * both must change together.
     */
    private val tabs = listOf(TAB_BEAUTY, TAB_RE_TOUCH, TAB_ADD, TAB_CREATIVE, TAB_EDIT)

    @Test
    fun eachTabListsItsTools() {
        assertEquals(
            listOf(
                listOf(SKIN, SLIM, BODY_TUNER, HEAD, EYE, TONE),
                listOf(EFFECT, ADJUST, FOCUS, COLOR_SPLASH, PORTRAIT),
                listOf(STICKER, TEXT, BRUSH, CLONE, BACKGROUND, DOUBLE_EXPOSURE),
                listOf(STYLE, CARTOON, GLITCH, SKETCH, DRIP, DISPERSION, MIRROR),
                listOf(CROP, ROTATE, FLIP_H, FLIP_V)
            ),
            tabs.map { tab -> config.getListItemBeauty(tab).map { it.key } }
        )
    }

    /** The 1-based place of each tool's callback among the 43 that BeautyEditorActivity passes. */
    private val editorPlaces = mapOf(
        EFFECT to 2, GLITCH to 3, SKETCH to 4, STYLE to 5, CARTOON to 6, SKIN to 7, STICKER to 11, TEXT to 12,
        CLONE to 13, BRUSH to 15, MIRROR to 18, PORTRAIT to 19, DRIP to 20, DOUBLE_EXPOSURE to 21,
        DISPERSION to 22, BACKGROUND to 23, FOCUS to 25, COLOR_SPLASH to 26, CROP to 27, ADJUST to 29,
        ROTATE to 30, FLIP_H to 31, FLIP_V to 32, SLIM to 35, TONE to 36, HEAD to 37, EYE to 38, BODY_TUNER to 39
    )

    @Test
    fun aTappedToolRunsItsEditorCallbackThenTheLast() {
        val ran = HashMap<ItemKey, List<Int>>()
        // Every item of every tab is clicked, so a tool listed in a tab but missing from
        // editorPlaces makes the maps differ.
        tabs.flatMap(config::getListItemBeauty).forEach { item ->
            val calls = ArrayList<Int>()
            // Each of the 43 lambdas appends its own 1-based place, and they are spread as
            // varargs, so calls keeps the order in which they ran; SKIN, for example, yields [7,
            // 43].
            config.onItemClick(item, *Array(43) { i -> { calls.add(i + 1); Unit } })
            ran[item.key] = calls
        }
        // Each tool must run exactly its editor callback and then the 43rd, with no other call in
        // between or after.
        assertEquals(editorPlaces.mapValues { listOf(it.value, 43) }, ran)
    }
}
