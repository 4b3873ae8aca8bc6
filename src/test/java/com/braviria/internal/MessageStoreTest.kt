package com.braviria.internal

import java.io.File
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 8 rests on this: a queued message is written to the queue's folder and read back whole
 * (type, method, params, attempts), and a broken file is dropped instead of read.
 */
@RunWith(RobolectricTestRunner::class)
class MessageStoreTest {

    @Test
    fun messageSurvivesTheStoreAndABrokenFileIsDropped() = runBlocking {
        val store = MessageFileStore(RuntimeEnvironment.getApplication())
        val request = PendingRequest().apply {
            ActionParamsBuilder(RequestIdInjector, "event").invoke(this)
            postParams["name"] = "session_start"
            getParams["a"] = 1
            ModifyStateWithTimestamp(2).invoke(this)
            retryInterval = 5000L
        }
        val id = WriteMessageJob(store, AdMessage(request)).run()!!

        val read = store.readMessage(id)!!
        assertEquals(AdUrlSource.BRAVIRIA, read.type)
        assertEquals(RequestMethod.POST, read.method)
        assertEquals("event", read.path)
        assertEquals("session_start", read.postParams["name"])
        assertEquals(36, (read.postParams["idRequest"] as String).length)
        assertEquals(2, read.failedAttempts)
        assertEquals(5000L, read.retryInterval)
        assertNull(read.timeout)

        // A loss URL is a GET of its own URL with the loss URL's retries, stored the same way.
        val custom = PendingRequest().apply {
            createCustomUrlConfigurer(URL("http://localhost/loss?r=1"), LossUrlBuilder(
                LossUrl(JSONObject("""{"uri":"http://localhost/loss","maxRetries":3}""")),
            )).invoke(this)
        }
        val loss = store.readMessage(WriteMessageJob(store, AdMessage(custom)).run()!!)!!
        assertEquals(AdUrlSource.CUSTOM_URL, loss.type)
        assertEquals(RequestMethod.GET, loss.method)
        assertEquals(URL("http://localhost/loss?r=1"), loss.url)
        assertEquals(3, loss.maxAttempts)

        File(store.directory.value, "broken").writeText("not base64 json")
        assertNull(store.readMessage("broken"))
        assertEquals(false, File(store.directory.value, "broken").exists())
    }
}
