/*
 * Shared helpers for the Robolectric screen tests. They move the clock of the paused main looper
 * while background threads run, poll a condition, send a tap, record listener calls through a
 * dynamic proxy, and clear the FileProvider root cache.
 */
package g3.photoeditor.photomaker

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

/** Runs the main looper ms forward on its clock, letting background threads work in between. */
fun runLooper(ms: Long) {
    var left = ms
    while (left > 0) {
        // Each step is at most 100 ms. For example, 250 ms runs steps of 100, 100, then 50, as
        // left goes 150, 50, then -50 and the loop ends.
        shadowOf(Looper.getMainLooper()).idleFor(minOf(100L, left), TimeUnit.MILLISECONDS)
        // The short real sleep lets worker threads post their results before the next step.
        Thread.sleep(2)
        left -= 100
    }
}

fun waitUntil(condition: () -> Boolean) {
    // 400 rounds give 20 s of looper time before the test fails.
    repeat(400) {
        if (condition()) return
        runLooper(50)
        Thread.sleep(20)
    }
    fail("timed out")
}

/** A finger down and up inside the view. */
fun tap(view: View) {
    val t = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1f, 1f, 0))
}

/** A listener of type T that writes each call ("name:arg,arg") into calls. */
inline fun <reified T> recorder(calls: MutableList<String>): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
        calls += method.name + (args?.joinToString(",", ":") ?: "")
        // Every call returns null, which suits listener methods that return nothing.
        null
    } as T

/** FileProvider keeps each authority's roots in a static cache; each test has new folders. */
fun forgetFileProviderRoots() {
    androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        .let { (it.get(null) as java.util.HashMap<*, *>).clear() }
}
