/*
 * A single callback that takes no arguments and returns no result.
 */
package lib.mylibutils

interface OnContinueListener {
    fun onContinueListener()
}
