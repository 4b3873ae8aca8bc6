package com.braviria.internal

import android.app.Activity
import android.content.pm.ProviderInfo
import java.util.concurrent.atomic.AtomicBoolean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 2: the provider from the manifest registers the watcher, which follows the app's foreground. */
@RunWith(RobolectricTestRunner::class)
class BraviriaInitProviderTest {

    @Test
    fun providerRegistersWatcherOnceAndTracksForeground() {
        // The watcher's flag lives for the whole process; each test has a new Application.
        (LifecycleWatcher::class.java.getDeclaredField("registered").apply { isAccessible = true }
            .get(null) as AtomicBoolean).set(false)
        LifecycleWatcher.startedCount.set(0)

        // As Android does for the app's own providers, the provider is attached to the Application.
        val provider = BraviriaInitProvider()
        provider.attachInfo(RuntimeEnvironment.getApplication(), ProviderInfo().apply { authority = "braviria.test" })
        assertFalse("a second register is skipped", provider.onCreate())

        val first = Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(LifecycleState.ACTIVE, LifecycleWatcher.lifecycleEvents.replayCache.last())
        assertTrue(LifecycleWatcher.stateEvents.replayCache.last() is ActivityAdHost)

        val second = Robolectric.buildActivity(Activity::class.java).setup()
        first.pause().stop()
        assertEquals("switching activities keeps the app in front", 1, LifecycleWatcher.startedCount.get())
        second.pause().stop()
        assertEquals(LifecycleState.NOT_ACTIVE, LifecycleWatcher.lifecycleEvents.replayCache.last())
        assertTrue(LifecycleWatcher.stateEvents.replayCache.last() is CacheKeys)
    }
}
