/*
 * The parsed spiral list; each entry holds an image address and a lock flag.
 */
package g3.module.libspiralmagic.entities

/** The spiral list: each spiral is a picture set around the person; a locked one needs VIP. */
class SpiralResponseModel(val spirals: List<Spiral>) {
    class Spiral(val image: String, val lock: Boolean)
}
