package app.init

import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 1's first step: which core script initialization reads, and when a stored one is dropped. */
@RunWith(RobolectricTestRunner::class)
class CoreScriptStorageTest {
    private val context = RuntimeEnvironment.getApplication()
    private val storage = LocalFileChecker(context)
    private val bundled = context.assets.open("sdk_core.min.js").bufferedReader().use { it.readText() }

    @Test
    fun storedCoreWinsOverTheBundledOneUntilTheBuildChanges() = runBlocking {
        assertEquals(bundled, storage.getLocalCoreJs())

        assertTrue(storage.writeCoreJSToFile("var updated = true;"))
        assertEquals("var updated = true;", storage.getLocalCoreJs())
        assertTrue(File(context.filesDir, "draraTix_js/draraTix_sdk_core.js").exists())

        // No build number was recorded yet, so the stored core counts as another build's.
        storage.migrateOldVersion()
        assertFalse(storage.fileExists())
        assertEquals(bundled, storage.getLocalCoreJs())
    }

    @Test
    fun sameBuildKeepsTheStoredCore() = runBlocking {
        storage.migrateOldVersion()
        assertTrue(storage.writeCoreJSToFile("var kept = 1;"))
        storage.migrateOldVersion()
        assertEquals("var kept = 1;", storage.getLocalCoreJs())
    }
}
