package g3.module.effect.data

/** One effect of the list: the picture blended over the photo, and whether it is for VIP. */
class EffectItem(val image: String, val lock: Boolean)
