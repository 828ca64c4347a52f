/*
 * Holds the shared helpers for module tests. makePhoto builds a 60 x 60 photo with a striped
 * person block whose colours differ from the grey background. waitFor and idle drive Robolectric's
 * paused main looper. touch sends a down event, optional moves and an up event to a view.
 */
package g3.photoeditor.photomaker.module

import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A made photo: grey stripes with a red/yellow striped "person" at x 20..39, y 15..54. */
fun makePhoto(): Bitmap {
    val bm = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)
    for (x in 0 until 60) for (y in 0 until 60) {
        val person = x in 20..39 && y in 15..54
        bm.setPixel(x, y, when {
            // x / 2 % 2 alternates every two columns: x 20 and 21 are red, 22 and 23 are yellow,
            // and the background stripes follow the same pattern.
            person -> if (x / 2 % 2 == 0) 0xFFDC1E1E.toInt() else 0xFFE6C81E.toInt()
            else -> if (x / 2 % 2 == 0) 0xFF646464.toInt() else 0xFF8C8C8C.toInt()
        })
    }
    return bm
}

/** Runs the main looper (and its clock) until cond holds; background threads go on meanwhile. */
fun waitFor(cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!cond()) {
        // check throws IllegalStateException after 10 seconds of wall-clock time.
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        // Each round sleeps first so background threads can post results, then advances the looper
        // by 50 ms to run them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }
}

fun idle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** A finger down and up at (x, y) of the view, as the click-animation helpers expect. */
fun touch(view: View, x: Float = 1f, y: Float = 1f, vararg moves: Pair<Float, Float>) {
    val t = SystemClock.uptimeMillis()
    // All events share one down time and a meta state of 0.
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    for ((mx, my) in moves) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, mx, my, 0))
    // The up event lands where the last move ended, or at the down point when no moves are given.
    val (ux, uy) = moves.lastOrNull() ?: (x to y)
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, ux, uy, 0))
}
