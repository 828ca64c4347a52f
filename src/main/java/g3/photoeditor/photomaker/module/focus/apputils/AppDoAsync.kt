/*
 * Starts a new thread per instance; the block must post any UI work itself.
 */
package g3.photoeditor.photomaker.module.focus.apputils

/** Runs the block on a background thread as soon as it is built. */
class AppDoAsync(private val handler: () -> Unit) {
    init {
        Thread { handler() }.start()
    }
}
