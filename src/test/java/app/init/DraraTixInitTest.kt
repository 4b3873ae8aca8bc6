package app.init

import android.content.pm.PackageInfo
import android.os.Looper
import com.draratix.android.sdk.DraraTix
import com.draratix.android.sdk.core.DraraTixState
import com.draratix.android.sdk.core.InitResult
import java.util.concurrent.atomic.AtomicReference
import marketplace.MarketplaceServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/** Job 1: the public entry initialises the SDK through the core script and the marketplace. */
@RunWith(RobolectricTestRunner::class)
class DraraTixInitTest {
    @Before
    fun device() {
        MarketplaceServer.start()
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.android.webview" })
    }

    private fun initialize(distributorId: String): InitResult? {
        val result = AtomicReference<InitResult>()
        DraraTix.initialize(RuntimeEnvironment.getApplication(), distributorId) { result.set(it) }
        val end = System.currentTimeMillis() + 20_000
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result.get()
    }

    @Test
    fun initializeRunsTheCoreAndLoadsTheDistributorsPlacements() {
        assertEquals(InitResult(true), initialize("1000201300"))
        assertEquals(DraraTixState.INITIALIZATION_COMPLETE, DraraTix.getInitializationState())
        assertEquals(setOf("Interstitial", "Rewarded", "Banner"), DraraTix.getPlacements().map { it.name }.toSet())
    }

    @Test
    fun aRefusedDistributorFailsAndLeavesNoSession() {
        assertEquals(false, initialize("")?.isSuccess)
        assertEquals(DraraTixState.NOT_INITIALIZED, DraraTix.getInitializationState())
    }
}
