package g3.module.facedetectionsdk.appinterface

/** One deform point: its place in a w x h viewport, with the radius and intensity it is bloated by. */
data class EyeResizeObjectHistory(
    val x: Float,
    val y: Float,
    val w: Float,
    val h: Float,
    var radius: Float,
    var intensity: Float
)
