/*
 * Gives each tool the index of its callback in ConfigBeauty.onItemClick; the five tabs keep the
 * default -1 and only select a list. Indexes missing here, such as 0, are never picked through a
 * key.
 */
package g3.photoeditor.photomaker.magic.data.entities

/**
 * The editor's tabs, and its tools with the place of each one's callback among those that
 * ConfigBeauty.onItemClick takes (0-based, in the order the editor passes them).
 */
enum class ItemKey(val action: Int = -1) {
    TAB_BEAUTY, TAB_RE_TOUCH, TAB_ADD, TAB_CREATIVE, TAB_EDIT,
    EFFECT(1), GLITCH(2), SKETCH(3), STYLE(4), CARTOON(5), SKIN(6), STICKER(10), TEXT(11), CLONE(12),
    BRUSH(14), MIRROR(17), PORTRAIT(18), DRIP(19), DOUBLE_EXPOSURE(20), DISPERSION(21), BACKGROUND(22),
    FOCUS(24), COLOR_SPLASH(25), CROP(26), ADJUST(28), ROTATE(29), FLIP_H(30), FLIP_V(31), SLIM(34),
    TONE(35), HEAD(36), EYE(37), BODY_TUNER(38)
}
