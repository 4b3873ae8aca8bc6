/*
 * Prepares the default preferences with IAB consent strings and puts a stale file in the asset
 * cache directory. It then runs CrackleRtbSdk.init and pumps the main looper until the callback
 * fires. It checks what init leaves behind: the regulation, user, app and device fields in
 * DataManager, an emptied asset cache and an active OM SDK. A second init is then checked for its
 * callback count alone.
 */
package tech.jalvalor.cracklertbsdk

import android.os.Looper
import android.preference.PreferenceManager
import com.iab.omid.library.crackletech.Omid
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tech.jalvalor.cracklertbsdk.core.domain.manager.DataManager

/** Job 1 (init): consent preferences read, asset cache emptied, device collected before the callback, OM SDK activated. */
@RunWith(RobolectricTestRunner::class)
class CrackleRtbSdkInitTest {
    @Test
    fun initReadsConsentCollectsTheDeviceAndRunsTheCallbackOnce() {
        val context = RuntimeEnvironment.getApplication()
        // commit writes synchronously, so the consent values are stored before init reads them.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("IABTCF_TCString", "CPtcf").putInt("IABTCF_gdprApplies", 1)
            .putString("IABGPP_HDR_GppString", "DBABMA~gpp").putString("IABUSPrivacy_String", "1YNN").commit()
        // The file is placed in the directory init empties, and it must be gone after init
        // (checked below).
        val stale = File(context.filesDir, "cached_assets_cr/old.mp4").apply { parentFile!!.mkdirs(); writeText("x") }

        // Coppa is set before init, and it comes back in DataManager.regulation.coppa.
        CrackleRtbSdk.setCoppa(1) // as the SSP adapter does for a child user, before init
        val calls = AtomicInteger()
        CrackleRtbSdk.init(context) { calls.incrementAndGet() }
        val deadline = System.currentTimeMillis() + 10_000
        // The main looper is idled while polling, so callbacks posted to it can run. The counter
        // is atomic because the callback may fire on another thread.
        while (calls.get() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }

        // Exactly one call means the first init ran its callback once.
        assertEquals(1, calls.get())
        assertFalse(stale.exists())
        assertEquals("CPtcf", DataManager.user.consent)
        assertEquals(1, DataManager.regulation.gdpr)
        assertEquals(1, DataManager.regulation.coppa)
        assertEquals("DBABMA~gpp", DataManager.regulation.gpp)
        assertEquals("1YNN", DataManager.regulation.usPrivacy)
        assertEquals(context.packageName, DataManager.app.id)
        assertEquals(context.resources.displayMetrics.widthPixels, DataManager.device.width)
        assertTrue(Omid.isActive())

        // A second init does not start again: it only runs its callback.
        CrackleRtbSdk.init(context) { calls.incrementAndGet() }
        // Nothing idles the looper between the second init and this check, so the second callback
        // has already run within init itself.
        assertEquals(2, calls.get())
    }
}
