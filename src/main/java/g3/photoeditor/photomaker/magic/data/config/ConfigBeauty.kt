/*
 * Builds the tool list shown under each tab and, when a tool is tapped, calls the callback picked
 * by the tool's ItemKey.action index and then the caller's last callback. The action numbers in
 * ItemKey must match the order in which the caller passes its callbacks.
 */
package g3.photoeditor.photomaker.magic.data.config

import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.magic.data.entities.DataBeauty
import g3.photoeditor.photomaker.magic.data.entities.ItemKey

/** The tools of each tab, and the routing of a tapped tool to the editor's callbacks. */
class ConfigBeauty {

    /**
     * Returns a new list each call, in display order; any key that is not one of the five tabs,
     * such as a tool key, gets an empty list.
     */
    fun getListItemBeauty(tab: ItemKey): List<DataBeauty> = when (tab) {
        ItemKey.TAB_BEAUTY -> listOf(
            DataBeauty(ItemKey.SKIN, R.string.mg_tool_skin), DataBeauty(ItemKey.SLIM, R.string.mg_tool_slim),
            DataBeauty(ItemKey.BODY_TUNER, R.string.mg_tool_body), DataBeauty(ItemKey.HEAD, R.string.mg_tool_head),
            DataBeauty(ItemKey.EYE, R.string.mg_tool_eye), DataBeauty(ItemKey.TONE, R.string.mg_tool_tone)
        )
        ItemKey.TAB_RE_TOUCH -> listOf(
            DataBeauty(ItemKey.EFFECT, R.string.text_tool_effect), DataBeauty(ItemKey.ADJUST, R.string.mg_tool_adjust),
            DataBeauty(ItemKey.FOCUS, R.string.mg_tool_focus), DataBeauty(ItemKey.COLOR_SPLASH, R.string.mg_tool_splash),
            DataBeauty(ItemKey.PORTRAIT, R.string.mg_tool_portrait)
        )
        ItemKey.TAB_ADD -> listOf(
            DataBeauty(ItemKey.STICKER, R.string.text_tool_sticker), DataBeauty(ItemKey.TEXT, R.string.text_tool_text),
            DataBeauty(ItemKey.BRUSH, R.string.mg_tool_brush), DataBeauty(ItemKey.CLONE, R.string.mg_tool_clone),
            DataBeauty(ItemKey.BACKGROUND, R.string.changer_nbackground),
            DataBeauty(ItemKey.DOUBLE_EXPOSURE, R.string.double_nexposure)
        )
        ItemKey.TAB_CREATIVE -> listOf(
            DataBeauty(ItemKey.STYLE, R.string.mg_tool_style), DataBeauty(ItemKey.CARTOON, R.string.mg_tool_cartoon),
            DataBeauty(ItemKey.GLITCH, R.string.string_glitch), DataBeauty(ItemKey.SKETCH, R.string.mg_tool_sketch),
            DataBeauty(ItemKey.DRIP, R.string.mg_tool_drip), DataBeauty(ItemKey.DISPERSION, R.string.mg_tool_dispersion),
            DataBeauty(ItemKey.MIRROR, R.string.mg_tool_mirror)
        )
        ItemKey.TAB_EDIT -> listOf(
            DataBeauty(ItemKey.CROP, R.string.mg_tool_crop), DataBeauty(ItemKey.ROTATE, R.string.mg_tool_rotate),
            DataBeauty(ItemKey.FLIP_H, R.string.mg_tool_flip_h), DataBeauty(ItemKey.FLIP_V, R.string.mg_tool_flip_v)
        )
        else -> emptyList()
    }

    /**
     * Runs the callback at the tool's place among [actions] (the editor passes 43), then the last
     * one, which runs after every tap.
     */
    fun onItemClick(item: DataBeauty, vararg actions: () -> Unit) {
        // Example: a tap on EYE (action 37) calls actions[37]. Only tool keys belong here, since
        // the value is used straight as an array index and a tab's -1 is no valid index.
        actions[item.key.action]()
        // Runs whichever tool was tapped, once the tool's own callback has returned; if that
        // callback throws, this one is not reached.
        actions.last()()
    }
}
