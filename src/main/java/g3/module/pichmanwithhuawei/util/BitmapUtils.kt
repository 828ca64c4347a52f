package g3.module.pichmanwithhuawei.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

object BitmapUtils {
    fun loadFromPath(context: Context, path: String, width: Int, height: Int) = scale(BitmapFactory.decodeFile(path), width, height)

    fun loadFromPath(context: Context, resId: Int, width: Int, height: Int) =
        scale(BitmapFactory.decodeResource(context.resources, resId), width, height)

    private fun scale(bitmap: Bitmap?, width: Int, height: Int) =
        if (bitmap == null || width <= 0 || height <= 0) bitmap else Bitmap.createScaledBitmap(bitmap, width, height, true)
}
