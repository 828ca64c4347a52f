/*
 * Checks the horizontal list loader against the stub server. Each start() builds a loader with a
 * Hawk cache key and a shared-preferences counter key, calls checkCache, and runs the main looper
 * until enough deliveries arrive or the wait runs out. The tests show three things. A first start
 * fetches the list and caches it. A start that uses the cache delivers at once and counts up. A
 * start with the counter at 9 delivers the cache, then the server's list, and resets the counter.
 */
package g3.module.list.data.remote.repository

import android.content.Context
import android.os.Looper
import com.orhanobut.hawk.Hawk
import g3.module.list.data.entities.BackgroundDataHorizontal
import g3.module.list.data.entities.DataResponseHorizontal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HorizontalFactoryTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer
    private val path = "o/API%2F%2Fbackground_magic_bg.json?alt=media&token=T"

    @Before
    fun setUp() {
        // The loader keeps its cached responses in Hawk under CACHE, so Hawk must be set up before
        // any start.
        Hawk.init(context).build()
        server = StubServer(File("stubs/data"))
    }

    @After
    fun tearDown() = server.stop()

    private fun count() = context.getSharedPreferences("TIME", Context.MODE_PRIVATE).getInt("TIME", 0)

    /** One start of the loader: every delivery, after [wait] ms or once [expected] came. */
    private fun start(expected: Int, wait: Long = 3000, parameter: String = path): List<List<BackgroundDataHorizontal>> {
        val got = ArrayList<List<BackgroundDataHorizontal>>()
        HorizontalFactory("https://firebasestorage.googleapis.com/v0/b/example-project.appspot.com/", parameter,
            "CACHE", "TIME", context) { got.add(ArrayList(it)) }.checkCache()
        val end = System.currentTimeMillis() + wait
        // If fewer deliveries arrive than expected, the whole wait passes, so a shorter wait is
        // used where only one delivery should come.
        while (got.size < expected && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return got
    }

    @Test
    fun firstUseLoadsFromServerExpandsFoldersAndCaches() {
        val got = start(1).single()
        assertEquals(listOf("city", "nature"), got.map { it.title })
        val link = server.base + "v0/b/example-project.appspot.com/o/"
        // Folder 0 is within max_index_travel, so it takes the travel links.
        with(got[0].listImage[1]) {
            assertEquals(link + "Travel%2Fcity%2F2.jpg?alt=media&travel", uri)
            assertEquals(link + "Travel%2Fcity%2Fthumb%2F2.jpg?alt=media&travel", uriThumb)
            assertEquals(2, index)
        }
        assertEquals(link + "BG%2Fnature%2Fthumb%2F1.jpg?alt=media", got[1].listImage[0].uriThumb)
        // Each folder expands into two images.
        assertEquals(listOf(2, 2), got.map { it.listImage.size })
        assertEquals(50, got[1].listImage[0].percent_random_free)
        // One response is cached, and a start that fetches leaves the counter at 0.
        assertEquals(1, Hawk.get<ArrayList<DataResponseHorizontal>>("CACHE").size)
        assertEquals(0, count())
    }

    @Test
    fun cacheServesEachStartAndTheServerEveryTenthWithoutDoubling() {
        start(1)
        // A cached start: the cache at once and no fetch.
        assertEquals(listOf(2), start(2, wait = 500).map { it.size })
        assertEquals(1, count())
        // With 9 stored, the next start is the tenth.
        context.getSharedPreferences("TIME", Context.MODE_PRIVATE).edit().putInt("TIME", 9).commit()
        // The tenth: the cache, then the server's list in place of it.
        assertEquals(listOf(2, 2), start(2).map { it.size })
        assertEquals(0, count())
    }

    @Test
    fun failedRefreshIsRetriedOnTheNextStart() {
        // A first load that fails, with nothing cached, hands the caller the empty list.
        assertEquals(listOf(0), start(1, parameter = "o/API%2F%2Fmissing.json").map { it.size })
        start(1)
        context.getSharedPreferences("TIME", Context.MODE_PRIVATE).edit().putInt("TIME", 9).commit()
        // On the tenth start with a failing source, only the cache arrives. The counter reaches 10
        // instead of resetting, so the fetch is still due.
        assertEquals(1, start(2, wait = 500, parameter = "o/API%2F%2Fmissing.json").size)
        assertEquals(10, count())
        // The next start with a working source fetches again, and the counter goes back to 0.
        assertEquals(2, start(2).size)
        assertEquals(0, count())
    }
}
