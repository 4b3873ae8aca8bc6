/*
 * Checks that MraidScriptLoader downloads mraid.js from the OperaAdServer started for the test and
 * stores it in AdCache. The cached file is deleted first, so the assertions see a fresh download.
 * The test polls the main looper for up to 15 s because the result callback arrives
 * asynchronously.
 */
package mraid

import ads.cache.AdCache
import ads.cache.CachedFile
import com.opera.ads.network.HttpClient
import opera.server.OperaAdServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MraidScriptLoaderTest {
    private val server = OperaAdServer.start()

    @After
    fun stop() = server.stop()

    /** Job 8: mraid.js is downloaded from the server that "opera.ads.server" names and stored in the ad cache. */
    @Test
    fun mraidScriptIsDownloadedFromTheConfiguredServer() {
        val app = RuntimeEnvironment.getApplication()
        // HttpClient is initialised with the application before any fetch is made.
        HttpClient.init(app)
        val cache = AdCache.getInstance(app)
        cache.getMraidFile().file.delete()
        var result: Result<Any?>? = null
        MraidScriptLoader.load(cache) { result = it }
        val end = System.currentTimeMillis() + 15_000
        while (result == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        // A failed result rethrows here, so a download error fails the test with its own
        // exception.
        val stored = result!!.getOrThrow() as CachedFile
        assertTrue(server.hits.contains("/a/js/mraid.js"))
        assertTrue(stored.file.readText().startsWith("window.mraid"))
        // The file handed to the callback must equal the cache's mraid file, so the download
        // landed in the cache's location.
        assertEquals(stored, cache.getMraidFile())
    }
}
