/*
 * Ordinals serve as tab indexes in the panel, so the value order and the tab order must agree.
 */
package g3.module.backgroundchanger.enumcate

/** The panel's tabs, in their order on screen: each gives the new background its own way. */
enum class BGChangeTypeCate {
    TYPE_BACKGROUND,
    TYPE_COLOR,
    TYPE_BLUR,
    TYPE_EFFECT,
    TYPE_EMOJI
}
