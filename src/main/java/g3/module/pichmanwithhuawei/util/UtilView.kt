package g3.module.pichmanwithhuawei.util

import android.Manifest
import android.content.Context
import android.net.Uri
import android.os.Build
import android.widget.Toast
import java.io.File

object UtilView {
    /** Reading the photo: the media permission from Android 13, the storage one before. */
    val PERMISSIONS = arrayOf(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE)

    fun toast(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    fun convertPathToUri(path: String): Uri? = if (path.isEmpty()) null else Uri.fromFile(File(path))
}
