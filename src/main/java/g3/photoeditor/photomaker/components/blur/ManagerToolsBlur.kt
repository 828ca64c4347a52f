/*
 * Wires the blur screen's level buttons, border buttons and border slider to one OnToolsPhoto
 * listener, keeping the selected border button in step. The listener may be null or replaced
 * later, because each click reads onToolsPhoto at the moment it happens.
 */
package g3.photoeditor.photomaker.components.blur

import g3.photoeditor.photomaker.activity.BlurActivity
import g3.photoeditor.photomaker.custom.ParallelogramView.BorderType
import g3.photoeditor.photomaker.enums.BlurLevel
import g3.photoeditor.photomaker.magic.utils.setOnProgress
import kotlinx.android.synthetic.main.blur_photo_activity.*

/**
 * The blur screen's tool bar: the level buttons, the border buttons and width bar report to
 * [onToolsPhoto]; the apply button saves through the screen.
 */
class ManagerToolsBlur(activity: BlurActivity, var onToolsPhoto: OnToolsPhoto?) {

    // One button-to-type table drives both the click wiring and the selection highlight.
    private val borderButtons = mapOf(
        activity.button_border_none to BorderType.NONE, activity.button_border_1 to BorderType.BORDER_1,
        activity.button_border_2 to BorderType.BORDER_2, activity.button_border_3 to BorderType.BORDER_3,
        activity.button_border_color to BorderType.COLOR
    )
    private val seekBar = activity.seek_border_blur

    /** The border button shown as chosen. */
    var borderSelector = BorderType.BORDER_1
        set(value) {
            field = value
            // Only the button for [value] ends up selected; all the others are cleared.
            borderButtons.forEach { (button, type) -> button.isSelected = type == value }
        }

    // Read live from the slider, never cached.
    val percent: Int
        get() = seekBar.progress

    init {
        // Button i reports BlurLevel.values()[i], so this list must keep the enum's order and
        // size.
        listOf(
            activity.button_blur_level_1, activity.button_blur_level_2, activity.button_blur_level_3,
            activity.button_blur_level_4, activity.button_blur_level_5
        ).forEachIndexed { i, button -> button.setOnClickListener { onToolsPhoto?.OnBlur(BlurLevel.values()[i]) } }
        borderButtons.forEach { (button, type) ->
            button.setOnClickListener {
                // COLOR leaves the highlight where it was but is still reported, so the listener
                // can handle colour picking.
                if (type != BorderType.COLOR) borderSelector = type
                onToolsPhoto?.OnBorderClick(type)
            }
        }
        seekBar.setOnProgress { onToolsPhoto?.OnSeekBarChange(it) }
        activity.button_apply_blur.setOnClickListener { activity.setApplyBlur() }
    }
}
