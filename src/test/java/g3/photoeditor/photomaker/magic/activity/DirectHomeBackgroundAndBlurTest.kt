/*
 * Drives the launcher down two routes and checks each screen it starts. Every request for a result
 * is answered by hand through the activity's shadow. The change-background tile starts its screen
 * directly. The blur banner goes to the picker, then the blur screen, then the editor, and each
 * step's output path becomes the next step's input.
 */
package g3.photoeditor.photomaker.magic.activity

import android.app.Activity
import android.content.Intent
import com.orhanobut.hawk.Hawk
import g3.module.home.R
import g3.module.home.utils.HawkUtils
import g3.photoeditor.photomaker.activity.BlurActivity
import g3.photoeditor.photomaker.changebackground.ChangeBackgroundActivity
import g3.photoeditor.photomaker.magic.beauty.BeautyEditorActivity
import g3.photoeditor.photomaker.tap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The launcher's ways into the change-background screen and the blur screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DirectHomeBackgroundAndBlurTest {

    @Test
    fun backgroundChangeOpensItsScreenAndBlurGoesPickerBlurEditor() {
        // Hawk is initialised before the tutorial flag is stored. Both happen before the launcher
        // is built, so it opens past its intro, as launchHome does.
        Hawk.init(RuntimeEnvironment.getApplication()).build()
        repeat(2) { HawkUtils<Boolean>("folderCacheTutorial").addCacheItem(true) }
        val home = Robolectric.buildActivity(DirectHomeActivity::class.java).setup().get()
        val started = shadowOf(home)

        tap(home.findViewById(R.id.imgChangeColor))
        assertEquals(ChangeBackgroundActivity::class.java.name, started.nextStartedActivity.component?.className)

        // The listener is set by setup(); the !! fails the test if it is not.
        home.mHomeListener!!.onBannerBackgroundBlur()
        // The blur route asks the picker with request code 112, not the 110 that pickAndEdit
        // expects, so this step is checked by hand.
        val pick = started.nextStartedActivityForResult
        assertEquals(listOf(DirectPickImageActivity::class.java.name, "PICK_A_PHOTO", 112),
            listOf(pick.intent.component?.className, pick.intent.getStringExtra("KEY_PICK_IMAGE"), pick.requestCode))
        started.receiveResult(pick.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("KEY_GET_IMAGE", arrayListOf("/photo.jpg")))

        val blur = started.nextStartedActivityForResult
        assertEquals(listOf(BlurActivity::class.java.name, "/photo.jpg"),
            listOf(blur.intent.component?.className, blur.intent.getStringExtra("BUNDLE_KEY_PATH_FILE_BLUR")))
        // The blur screen answers with the same extra key, and its path, not the picked one, is
        // what the editor must open.
        started.receiveResult(blur.intent, Activity.RESULT_OK, Intent().putExtra("BUNDLE_KEY_PATH_FILE_BLUR", "/blurred.jpg"))

        val editor = started.nextStartedActivity
        assertEquals(listOf(BeautyEditorActivity::class.java.name, "/blurred.jpg"),
            listOf(editor.component?.className, editor.getStringExtra("PATH_BEAUTY")))
    }
}
