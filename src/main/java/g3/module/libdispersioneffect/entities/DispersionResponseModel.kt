/*
 * The parsed mask list; each mask holds the address of one image.
 */
package g3.module.libdispersioneffect.entities

/** The dispersion mask list: each mask's opaque parts are where the person breaks up. */
class DispersionResponseModel(val masks: List<Mask>) {
    class Mask(val image: String)
}
