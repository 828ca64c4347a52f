package g3.module.pichmanwithhuawei.data

import java.io.File

/** Checks the photo path the cut-out screen was started with. */
class HuaweiBackground(private val listener: EraseListener) {
    interface EraseListener {
        fun pathEmpty()
        fun checkFileSuccess(path: String)
    }

    fun checkPath(path: String) {
        if (path.isEmpty() || !File(path).isFile) listener.pathEmpty() else listener.checkFileSuccess(path)
    }
}
