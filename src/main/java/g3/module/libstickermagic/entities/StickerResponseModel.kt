/*
 * Parsed list shapes for stickers, text quotes and fonts; stickers and fonts carry a lock flag
 * next to their image or thumbnail address.
 */
package g3.module.libstickermagic.entities

/** The sticker list; a locked sticker needs VIP. */
class StickerResponseModel(val stickers: List<Sticker>) {
    class Sticker(val image: String, val lock: Boolean)
}

/** The quotes offered for the text. */
class TextQuoteResponseModel(val quotes: List<String>)

/** The font list: a font's file comes zipped under its name; a locked font needs VIP. */
class TextFontResponseModel(val fonts: List<Font>) {
    class Font(val name: String, val thumb: String, val lock: Boolean)
}
