package g3.module.backgroundchanger.reskin.model

/** A colour category; each colour is "#RRGGBB", or stops joined by "," for a gradient. */
data class BgChangeColorModel(val name_en: String?, val name_vi: String?, val colors: ArrayList<String>)
