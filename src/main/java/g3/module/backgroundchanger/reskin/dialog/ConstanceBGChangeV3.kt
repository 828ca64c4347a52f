/*
 * Holds two intent-bundle keys and a generic helper that loads any source Glide accepts as a
 * Bitmap and passes it to a callback.
 */
package g3.module.backgroundchanger.reskin.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

object ConstanceBGChangeV3 {
    val INTENT_BUNDLE_PATH_IMAGE = "INTENT_BUNDLE_PATH_IMAGE"
    val INTENT_BUNDLE_PATH_HUMAN = "INTENT_BUNDLE_PATH_HUMAN"

    /**
     * Both the disk and memory caches are skipped, so each call decodes again. bitmapSuccess runs
     * only when the load succeeds and is never called on failure.
     */
    fun <T> loadBitmap(context: Context, link: T, bitmapSuccess: (Bitmap) -> Unit) {
        Glide.with(context)
            .asBitmap()
            .load(link)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    bitmapSuccess(resource)
                }

                // The target keeps no bitmap, so there is nothing to release here.
                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })
    }
}
