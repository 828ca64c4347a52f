/*
 * Photo editor kinds; PHOTO_COLLAGE is the only one.
 */
package g3.photoeditor.photomaker.enums

enum class TypePhotoEditor {
    PHOTO_COLLAGE
}
