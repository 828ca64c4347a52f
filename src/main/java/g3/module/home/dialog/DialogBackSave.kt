package g3.module.home.dialog

/** The save screen's leave dialog; the save screen only holds a reference to it. */
class DialogBackSave
