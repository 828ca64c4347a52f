package g3.photoeditor.photomaker.enums

/** How strongly the blur screen blurs its backdrop, from LEVEL_1 (light) to LEVEL_5 (strong). */
enum class BlurLevel { LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5 }
