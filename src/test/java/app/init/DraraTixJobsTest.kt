/*
 * Drives the SDK end to end under Robolectric against a local marketplace server, through its
 * public entry points. It covers initialization by the core script, placement loads, shows through
 * the offer viewer, the in-app browser, the web traffic, no-offers and required-information
 * screens, and consent and device data. It also covers expiry, Open Measurement and banners. Every
 * test gets a started server and a WebView package from the @Before step. Nearly every test then
 * initializes with the same distributor id and loads a placement before showing it. Asynchronous
 * outcomes are collected by polling helpers that pump the main looper in 10 ms steps for up to 20
 * s. Core state is read by evaluating JavaScript in the engine reached through the process-wide
 * SDK controller, so those reads need a completed initialization.
 */
package app.init

import android.content.pm.PackageInfo
import android.content.DialogInterface
import android.content.Intent
import android.provider.CalendarContract
import android.provider.MediaStore
import android.os.Looper
import android.webkit.JsResult
import com.draratix.android.sdk.DraraTix
import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.core.DraraTixState
import com.draratix.android.sdk.core.InitResult
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity
import com.draratix.android.sdk.core.DraraTixErrors
import com.draratix.android.sdk.placement.DraraTixLoadAdListener
import com.draratix.android.sdk.placement.DraraTixRewardedShowListener
import com.draratix.android.sdk.placement.DraraTixShowListener
import com.draratix.android.sdk.placement.Placement
import app.presentation.ThankYouController
import app.jsinterface.MraidJavascriptInterface
import app.jsinterface.OfferViewerJavascriptInterface
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import org.robolectric.Robolectric
import com.draratix.android.sdk.placement.PlacementType
import java.util.concurrent.atomic.AtomicReference
import marketplace.MarketplaceServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.draratix.android.sdk.webview.AdWebView
import com.draratix.android.sdk.overlay.DraraTixBrowserActivity
import org.robolectric.shadows.ShadowWebView
import android.widget.Button
import com.draratix.android.sdk.activity.DraraTixNoOffersActivity
import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity
import java.time.Duration
import android.media.AudioManager
import android.os.PowerManager
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.preference.PreferenceManager
import com.draratix.android.sdk.banner.DraraTixBannerView
import com.draratix.android.sdk.core.DraraTixIf
import com.draratix.android.sdk.utility.DraraTixLog
import com.iab.omid.library.jungroup.adsession.AdSessionImpl
import org.json.JSONObject
import org.junit.Assert.assertSame

/** Jobs 1 to 8 through the public entry: initialisation by the core script (with Open Measurement), placement loads, consent. */
@RunWith(RobolectricTestRunner::class)
class DraraTixJobsTest {
    /**
     * Runs before each test. MarketplaceServer.start() returns the server's base address, which
     * the picture test reuses by calling it again.
     */
    @Before
    fun device() {
        MarketplaceServer.start()
        // Makes WebView.getCurrentWebViewPackage() return a package under Robolectric instead of
        // null.
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.android.webview" })
    }

    /**
     * Turns a callback API into a return value. start gets a callback that stores its argument,
     * and any assertions inside start run before polling begins. The loop then runs queued
     * main-looper tasks and sleeps 10 ms until a value arrives or 20 s pass. A timeout returns
     * null, which fails the caller's equality check rather than hanging. A callback that delivers
     * null cannot be told apart from a timeout.
     */
    private fun <T> await(start: ((T) -> Unit) -> Unit): T? {
        val result = AtomicReference<T>()
        start { result.set(it) }
        val end = System.currentTimeMillis() + 20_000
        while (result.get() == null && System.currentTimeMillis() < end) {
            // idle() runs every task already due on the main looper. The sleep gives worker
            // threads (network, core engine) time to post more.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result.get()
    }

    /**
     * Same polling as await, but for a condition. The final assertTrue evaluates the condition
     * once more, so a timeout fails the test. A condition with side effects, such as the
     * consent-string writer below, runs at least one extra time.
     */
    private fun awaitTrue(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    /**
     * The double-bang throws if the SDK was not initialized, so tests call core() only after
     * initialize.
     */
    private fun core() = SdkConstants.instance.sdkController!!.applicationModule.jsEngine

    /**
     * The InitResult is null only if the callback never fired within 20 s.
     */
    private fun initialize(distributorId: String): InitResult? =
        await { done -> DraraTix.initialize(RuntimeEnvironment.getApplication(), distributorId) { done(it) } }

    private fun load(placementName: String): Boolean? =
        await { done -> DraraTix.getPlacement(placementName).loadAd(DraraTixLoadAdListener { done(it) }) }

    /** The user taps a link in the page: the web view asks its client, as a device does for a main-frame request. */
    private fun tap(webView: WebView, link: String) = webView.webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
        override fun getUrl() = Uri.parse(link)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    })

    @Test
    fun initializeRunsTheCoreAndLoadsTheDistributorsPlacements() {
        // The distributor id is one the local marketplace accepts. The six names below are what it
        // is expected to return for it.
        assertEquals(InitResult(true), initialize("1000201300"))
        assertEquals(DraraTixState.INITIALIZATION_COMPLETE, DraraTix.getInitializationState())
        assertEquals(setOf("Interstitial", "Rewarded", "Banner", "WebTraffic", "RequiredInfo", "Unfilled"), DraraTix.getPlacements().map { it.name }.toSet())
        // The core hands on the server's Open Measurement partner, and the session sets it up.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Draratix", SdkConstants.instance.sdkController?.applicationModule?.measurementScope?.omPartner?.name)
    }

    @Test
    fun aWindowWithNoWidthIsEmpty() {
        assertTrue(window.core.Bounds(0, 0, 0, 5).isEmpty())
    }

    @Test
    fun placementsLoadTheirOffersThroughTheCore() {
        initialize("1000201300")
        assertEquals(true, load("Rewarded"))
        assertEquals(true, DraraTix.getPlacement("Rewarded").isAdAvailable)
        // No fill for Unfilled, and a name the marketplace never gave is an invalid placement.
        assertEquals(false, load("Unfilled"))
        assertEquals(false, DraraTix.getPlacement("Unfilled").isAdAvailable)
        assertEquals(false, load("Unknown"))
        // A name never returned by the marketplace still yields a Placement object, typed INVALID,
        // whose load fails.
        assertEquals(PlacementType.INVALID, DraraTix.getPlacement("Unknown").type)
    }

    @Test
    fun consentSetThroughTheEntryReachesTheLiveCore() {
        initialize("1000201300")
        DraraTix.setConsentStatus(ConsentStatus.CONSENT_DECLINED)
        val core = SdkConstants.instance.sdkController!!.applicationModule.jsEngine
        // The engine hands back a generic Number, so the value is widened to Double. A 0.0 delta
        // demands an exact match.
        assertEquals(2.0, (core.evaluate("HYPRCore.consent") as Number).toDouble(), 0.0)
    }

    @Test
    fun aRefusedDistributorFailsAndLeavesNoSession() {
        // With an empty id the init must fail. A null result from a timeout would also compare
        // unequal to false and fail.
        assertEquals(false, initialize("")?.isSuccess)
        assertEquals(DraraTixState.NOT_INITIALIZED, DraraTix.getInitializationState())
    }

    /**
     * A listener that ignores every event. Other tests reuse it through Kotlin's by delegation and
     * override only onAdClosed.
     */
    private val unheard = object : DraraTixShowListener {
        override fun onAdStarted(placement: Placement) {}
        override fun onAdImpression(placement: Placement) {}
        override fun onAdDisplayError(placement: Placement, draraTixError: DraraTixErrors) {}
        override fun onAdClosed(placement: Placement, finished: Boolean) {}
    }

    private fun openViewer(placementName: String, listener: DraraTixShowListener) =
        openScreen(placementName, listener, DraraTixOfferViewerActivity::class.java)

    /** Shows the placement; the core asks for a screen (the offer viewer for a loaded ad), and the device opens it. */
    private fun <A : android.app.Activity> openScreen(placementName: String, listener: DraraTixShowListener, screen: Class<A>): A {
        DraraTix.getPlacement(placementName).showAd(listener)
        var intent: android.content.Intent? = null
        val end = System.currentTimeMillis() + 20_000
        while (intent == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        }
        assertEquals(screen.name, intent?.component?.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    @Test
    fun showingALoadedRewardedAdOpensTheOfferViewerClearsTheOfferAndPaysTheRewardBeforeTheClose() {
        initialize("1000201300")
        load("Rewarded")
        val events = mutableListOf<String>()
        // The whole show runs inside await, so the wait ends only when onAdClosed calls done with
        // its finished flag.
        val closed = await<Boolean> { done ->
            val activity = openViewer("Rewarded", object : DraraTixRewardedShowListener {
                override fun onAdStarted(placement: Placement) { events += "started" }
                override fun onAdRewarded(placement: Placement, rewardName: String, rewardAmount: Int) { events += "$rewardAmount $rewardName" }
                override fun onAdImpression(placement: Placement) { events += "impression" }
                override fun onAdDisplayError(placement: Placement, draraTixError: DraraTixErrors) { events += "error" }
                override fun onAdClosed(placement: Placement, finished: Boolean) { done(finished) }
            })
            assertTrue(activity.presenter is ThankYouController)
            // The user taps the ad's close control.
            shadowOf(Looper.getMainLooper()).idle()
            activity.findViewById<View>(draratix.build.ViewIds.draratix_custom_close)!!.performClick()
        }
        assertEquals(true, closed)
        // Events are read only after the close ended the wait, so "10 Coins" being present shows
        // the reward arrived no later than the close, after start and impression.
        assertEquals(listOf("started", "impression", "10 Coins"), events)
        // A shown offer is consumed, so the placement has no ad until it loads again.
        assertEquals(false, DraraTix.getPlacement("Rewarded").isAdAvailable)
    }

    @Test
    fun theCoreDrivesTheViewersWebViewAndHearsItsPage() {
        initialize("1000201300")
        load("Interstitial")
        val page = openViewer("Interstitial", unheard).presenter!!.webView.webView
        shadowOf(Looper.getMainLooper()).idle()
        // The page reaches the web view through loadDataWithBaseURL, and its markup holds the
        // offer's Install text.
        assertTrue(shadowOf(page).lastLoadDataWithBaseURL.data.contains("Install"))
        // The page hears the device's power state as the ad shows; then it finishes loading, and the core answers in the page.
        awaitTrue { shadowOf(page).lastEvaluatedJavascript?.contains("hyprDevicePowerState") == true }
        // The shadow web view never finishes a page by itself, so the test plays the device's
        // onPageFinished callback.
        page.webViewClient.onPageFinished(page, "about:blank")
        shadowOf(Looper.getMainLooper()).idle()
        // After the finish, the last script the core ran in the page must be exactly the adVisible
        // event dispatch.
        assertEquals("window.dispatchEvent(new Event('adVisible'))", shadowOf(page).lastEvaluatedJavascript)
        // The page's confirm is shown to the user, whose OK is the page's answer.
        val answer = JsResult { }
        shadowOf(page).webChromeClient!!.onJsConfirm(page, "about:blank", "Leave the ad?", answer)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, answer.result)
    }

    @Test
    fun aSecondDialogOfThePageShowsOnlyItsOwnButtons() {
        initialize("1000201300")
        load("Interstitial")
        val presenter = openViewer("Interstitial", unheard).presenter!!
        shadowOf(Looper.getMainLooper()).idle()
        kotlinx.coroutines.runBlocking {
            // The first dialog offers two buttons; one is clicked, which should dismiss it before
            // the second dialog is shown.
            presenter.showDialog("""{"message":"Leave the ad?","buttons":[{"name":"Leave","script":"leave()"},{"name":"Stay","script":"stay()"}]}""")
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            presenter.showDialog("""{"message":"Rate the ad?","buttons":[{"name":"Rate","script":"rate()"}]}""")
        }
        // The second dialog has a single button. Its positive button must read Rate, so nothing
        // from the first dialog's buttons carries over.
        assertEquals("Rate", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
    }

    @Test
    fun thePagesAsksAndItsLinkReachTheDevicesShareSheetCalendarBrowserAndPictureStore() {
        initialize("1000201300")
        load("Interstitial")
        val webView = openViewer("Interstitial", unheard).presenter!!.webView.a
        shadowOf(Looper.getMainLooper()).idle()
        // The page asks through the interface its web view exposes, which reaches the web view's controller.
        val page = shadowOf(webView).getJavascriptInterface("AndroidOfferViewerJavascriptInterface") as OfferViewerJavascriptInterface
        page.postMessage("share", "I found 120 words")
        page.postMessage("createCalendarEvent", """{"summary":"Daily puzzle","start":"2027-01-04T09:00:00Z","end":"2027-01-04T09:30:00Z"}""")
        page.postMessage("openExternal", "https://store.invalid/app")
        // The picture is served by the local marketplace, at the base address that start()
        // returns.
        page.postMessage("storePicture", MarketplaceServer.start() + "/v1/picture.png")
        // The picture is fetched, decoded and written to the downloads (the stream's close fails under Robolectric without java.io opened).
        val saved = shadowOf(RuntimeEnvironment.getApplication().contentResolver).insertStatements
        val end = System.currentTimeMillis() + 20_000
        while (saved.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // generateSequence drains the started-intent queue until it returns null, keeping start
        // order.
        val asked = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()
        // The order differs from the messages: the share request, sent first, starts its chooser
        // last, after the view and the calendar insert.
        assertEquals(listOf(Intent.ACTION_VIEW, Intent.ACTION_INSERT, Intent.ACTION_CHOOSER), asked.map { it.action })
        assertEquals("https://store.invalid/app", asked[0].dataString)
        assertEquals("Daily puzzle", asked[1].getStringExtra(CalendarContract.Events.TITLE))
        // single() also requires that exactly one insert happened, into Downloads.
        assertEquals(MediaStore.Downloads.EXTERNAL_CONTENT_URI, saved.single().uri)
        assertTrue(saved.single().contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".png"))
        // The page's Install link, tapped: it does not load in the ad, and the device is asked to view it.
        assertTrue(tap(webView, "https://store.invalid/app"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://store.invalid/app", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.dataString)
    }

    @Test
    fun aLinkForTheInAppBrowserOpensOnItsOwnViewModelWhoseLinksAndHistoryItFollowsAndCloseOrBackClosesIt() {
        initialize("1000201300")
        load("Interstitial")
        val webView = openViewer("Interstitial", unheard).presenter!!.webView.a
        shadowOf(Looper.getMainLooper()).idle()
        val page = shadowOf(webView).getJavascriptInterface("mraidJSInterface") as MraidJavascriptInterface
        page.postMessage("openInApp", "https://help.invalid/rules")
        // The message carries the resource id as a decimal string. The toast must show that
        // resource's text, so the id is resolved back to a string.
        page.postMessage("toast", resources.R.string.draratix_unable_to_save_image.toString())
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val browser = Robolectric.buildActivity(DraraTixBrowserActivity::class.java, asked).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // A depth-first search returning the first AdWebView found under the given view, or null
        // if there is none.
        fun page(view: View): AdWebView? = view as? AdWebView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { page(it) }
        assertEquals("https://help.invalid/rules", shadowOf(page(browser.window.decorView)!!.a).lastLoadedUrl)
        assertEquals("Unable to save the image", ShadowToast.getTextOfLatestToast())
        // Collects every Button in the tree, hidden or not. A single{} over it therefore fails if
        // a label appears twice anywhere.
        fun buttons(view: View): List<Button> = listOfNotNull(view as? Button) + ((view as? ViewGroup)?.children?.flatMap { buttons(it) }?.toList() ?: emptyList())
        // The device loads each page and reports the history; a link tapped in the page loads in the browser, whose header follows.
        val pageView = page(browser.window.decorView)!!.a
        // The shadow web view keeps no history of its own. Each visit pushes a history entry and
        // replays onPageFinished, which the browser is expected to use to refresh its header and
        // buttons.
        fun visit(url: String) {
            shadowOf(pageView).pushEntryToHistory(url)
            pageView.webViewClient.onPageFinished(pageView, url)
            shadowOf(Looper.getMainLooper()).idle()
        }
        visit("https://help.invalid/rules")
        // False means the in-app browser lets its own web view load an https link rather than
        // sending it out.
        assertFalse(tap(pageView, "https://help.invalid/scores"))
        visit("https://help.invalid/scores")
        val back = buttons(browser.window.decorView).single { it.text.toString() == "<" }
        // With two pages in history, the back button must be enabled.
        assertTrue(back.isEnabled)
        assertEquals("https://help.invalid/scores", browser.c!!.footerBinding.titleView.text.toString())
        back.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Clicking back must return the web view to the previous history entry.
        assertEquals("https://help.invalid/rules", pageView.url)
        // A link of another scheme goes outside the app.
        assertTrue(tap(pageView, "mailto:help@help.invalid"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("mailto:help@help.invalid", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.dataString)
        // The browser's Close closes it once: the main looper goes idle, and a later link opens the browser again.
        buttons(browser.window.decorView).single { it.text.toString() == "Close" }.performClick()
        // The main looper's tasks are run for at most 10 s (Robolectric's idle() would never return while the close loops).
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        while (!looper.isIdle && System.currentTimeMillis() < end) looper.runOneTask()
        assertTrue(looper.isIdle)
        assertTrue(browser.isFinishing)
        // The ad's interface survives the browser's close, and a new openInApp must start a fresh
        // browser activity.
        page.postMessage("openInApp", "https://help.invalid/rules")
        shadowOf(Looper.getMainLooper()).idle()
        val again = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(DraraTixBrowserActivity::class.java.name, again?.component?.className)
        // With no history to go back in, the back key closes the browser.
        val second = Robolectric.buildActivity(DraraTixBrowserActivity::class.java, again).setup().get()
        // The back dispatcher stands in for the device's back key. With an empty history, the
        // browser must finish instead of navigating.
        second.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(second.isFinishing)
    }

    @Test
    fun aWebTrafficAdWalksItsSitesAndTheNoOffersAndRequiredInformationScreensCancelTheShowWhenLeft() {
        initialize("1000201300")
        load("WebTraffic")
        load("RequiredInfo")
        val closes = mutableListOf<Boolean>()
        // Delegation keeps every other callback silent and records each close's finished flag in
        // order.
        val listener = object : DraraTixShowListener by unheard {
            override fun onAdClosed(placement: Placement, finished: Boolean) { closes += finished }
        }
        val viewer = openViewer("WebTraffic", listener)
        val sites = viewer.presenter!!
        // Collects only views that are visible, together with their visible descendants. A hidden
        // parent hides its whole subtree, so a button under a hidden header is not found.
        fun shown(view: View): List<View> = if (view.visibility != View.VISIBLE) emptyList() else
            listOf(view) + ((view as? ViewGroup)?.children?.flatMap { shown(it) }?.toList() ?: emptyList())
        // singleOrNull gives null when no visible button has the label, and also when more than
        // one does.
        fun button(text: String) = shown(viewer.window.decorView).filterIsInstance<Button>().singleOrNull { it.text.toString() == text }
        // Each site must show its URL with the step button still absent. Advancing the virtual
        // clock 3 s runs every task due in that time, after which the button must appear. Clicking
        // Next moves to the second site, and Finish ends the walk.
        for ((url, step) in listOf("https://sites.invalid/one" to "Next", "https://sites.invalid/two" to "Finish")) {
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(url, sites.webView.webView.url)
            assertEquals(null, button(step))
            // The site's minimum time passes; the header offers the next step, which the user taps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            button(step)!!.performClick()
        }
        // The used-up ad gets the no-offers screen; the other needs the user's details first. The user backs out of each.
        fun awaitCloses(count: Int) {
            val end = System.currentTimeMillis() + 20_000
            while (closes.size < count && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }
        awaitCloses(1)
        // Showing the used-up web traffic ad again must open the no-offers screen rather than the
        // viewer.
        openScreen("WebTraffic", listener, DraraTixNoOffersActivity::class.java).onBackPressedDispatcher.onBackPressed()
        awaitCloses(2)
        openScreen("RequiredInfo", listener, DraraTixRequiredInformationActivity::class.java).onBackPressedDispatcher.onBackPressed()
        awaitCloses(3)
        // Only the completed walk counts as finished. Backing out of either later screen closes
        // with false.
        assertEquals(listOf(true, false, false), closes)
        // Leaving the required-information screen cancels the show without consuming the offer.
        assertEquals(true, DraraTix.getPlacement("RequiredInfo").isAdAvailable)
    }

    @Test
    fun anOfferPastItsExpiryIsDroppedAndReportedToTheExpiryListener() {
        initialize("1000201300")
        load("Rewarded")
        val placement = DraraTix.getPlacement("Rewarded")
        val expired = await<String> { done ->
            placement.setPlacementExpiryListener { done(it.name) }
            // The offer's hour has passed.
            SdkConstants.instance.sdkController!!.applicationModule.jsEngine.evaluate("HYPRCore.expiries['Rewarded'] = 0")
            assertEquals(false, placement.isAdAvailable)
        }
        assertEquals("Rewarded", expired)
    }

    @Test
    fun theCoreReadsTheDeviceKeepsItsDataAndFollowsTheAppsConsentStringThroughTheNativeServices() {
        val app = RuntimeEnvironment.getApplication()
        val appPreferences = PreferenceManager.getDefaultSharedPreferences(app)
        // IABTCF_TCString is the IAB TCF key in the app's default preferences. It is written
        // before initialization, so the core must pick it up on start.
        appPreferences.edit().putString("IABTCF_TCString", "CP-first").commit()
        shadowOf(app.getSystemService(TelephonyManager::class.java)).apply {
            setNetworkOperatorName("Sea Mobile")
            // The operator code 31026 splits into a three-digit country code and the rest, so the
            // expected carrier entry reads "Sea Mobile 310 26".
            setNetworkOperator("31026")
        }
        initialize("1000201300")
        // The core keeps its device parameters as an object. Some of its fields, such as carriers
        // and screen_size, are themselves JSON strings that need a second parse.
        val params = JSONObject(core().evaluate("JSON.stringify(HYPRCore.params)") as String)
        assertEquals(app.packageName, params.getString("bundle_id"))
        assertEquals("Sea Mobile 310 26", JSONObject(params.getString("carriers")).getJSONObject("0")
            .run { "${getString("carrier_name")} ${getString("mobile_country_code")} ${getString("mobile_network_code")}" })
        assertTrue(JSONObject(params.getString("screen_size")).getInt("width") > 0)
        // The internal preferences store the ad-id opt-out as the string "false", not as a
        // boolean.
        assertEquals("false", app.getSharedPreferences("draratix_prefs_internal", 0).getString("ad_id_opted_out", null))
        assertEquals("CP-first", core().evaluate("HYPRCore.tcString"))
        assertTrue(DraraTixLog.getLoggedMessages().contains("DraraTixCore: initialized with 6 placements"))
        // The app's consent string changes while the session runs (the core follows it once its watch is registered).
        var change = 0
        // Each poll writes a new value with a rising counter. A SharedPreferences write of an
        // unchanged value notifies no listener, so the counter makes every poll a real change. The
        // test passes once the core reports any of these values.
        awaitTrue {
            appPreferences.edit().putString("IABTCF_TCString", "CP-second ${change++}").commit()
            (core().evaluate("HYPRCore.tcString") as String).startsWith("CP-second")
        }
    }

    @Test
    fun anAdOnScreenTakesItsPreloadedPageAndHearsThePowerStateTheVolumeAndItsSound() {
        val app = RuntimeEnvironment.getApplication()
        initialize("1000201300")
        load("Rewarded")
        val sounds = mutableListOf<String>()
        // Registered before the show so that both audio events reach it, and cleared after the
        // test so no listener is left on the shared entry.
        DraraTix.setAudioAdListener(object : DraraTixIf.DraraTixAudioAdListener {
            override fun onAdAudioStart() { sounds += "start" }
            override fun onAdAudioEnd() { sounds += "end" }
        })
        val closed = await<Boolean> { done ->
            val presenter = openViewer("Rewarded", object : DraraTixShowListener by unheard {
                override fun onAdClosed(placement: Placement, finished: Boolean) { done(finished) }
            }).presenter!!
            // The screen shows the web view that the core had preloaded for the ad.
            assertEquals(true, core().evaluate("HYPRCore.preloadsTaken.indexOf('${presenter.webView.viewModelIdentifier}') >= 0"))
            val page = presenter.webView.webView
            // The page hears the power state as the ad shows, and again when the user turns power saving on.
            awaitTrue { shadowOf(page).lastEvaluatedJavascript?.contains("low_power_mode_off") == true }
            shadowOf(app.getSystemService(PowerManager::class.java)).setIsPowerSaveMode(true)
            // The test sends the broadcast the device sends when power saving changes, after
            // setting the new mode on the power manager.
            app.sendBroadcast(Intent("android.os.action.POWER_SAVE_MODE_CHANGED"))
            awaitTrue { shadowOf(page).lastEvaluatedJavascript?.contains("low_power_mode_on") == true }
            // The user turns the music down; the core follows the volume.
            val audio = app.getSystemService(AudioManager::class.java)!!
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0)
            // Notifying the system settings URI lets a content observer on it see the new volume.
            app.contentResolver.notifyChange(Settings.System.CONTENT_URI, null)
            shadowOf(Looper.getMainLooper()).idle()
            // The core holds the volume as a fraction of the stream's maximum. With a maximum of
            // 15, it should hold 3 / 15 = 0.2.
            assertEquals(3.0 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), (core().evaluate("HYPRCore.volume") as Number).toDouble(), 1e-6)
            presenter.fullScreenConnector.p()
        }
        DraraTix.setAudioAdListener(null)
        assertEquals(true, closed)
        // The audio listener must hear the ad's sound start and then end.
        assertEquals(listOf("start", "end"), sounds)
    }

    @Test
    fun aBrokenOfferIsReportedToTheCoreAsAClientErrorAndCancelsTheShow() {
        initialize("1000201300")
        load("Interstitial")
        // The offer that the core holds has lost its type.
        core().evaluate("HYPRCore.ads['Interstitial'] = JSON.stringify({ html: '<p>Install</p>' })")
        val finished = await<Boolean> { done ->
            DraraTix.getPlacement("Interstitial").showAd(object : DraraTixShowListener by unheard {
                override fun onAdClosed(placement: Placement, finished: Boolean) { done(finished) }
            })
        }
        // The failed show closes with finished false instead of opening a screen.
        assertEquals(false, finished)
        // The newest entry in the core's error list must carry the JSON parsing failure type.
        assertEquals("HYPRErrorTypeJSONParsingFailure", core().evaluate("HYPRCore.errors[HYPRCore.errors.length - 1].type"))
    }

    @Test
    fun theAdsPageIsMeasuredFromItsLoadUntilTheAdCloses() {
        initialize("1000201300")
        load("Interstitial")
        val measurement = SdkConstants.instance.sdkController!!.applicationModule.measurementScope!!
        val session = AtomicReference<AdSessionImpl>()
        val closed = await<Boolean> { done ->
            val viewer = openViewer("Interstitial", object : DraraTixShowListener by unheard {
                override fun onAdClosed(placement: Placement, finished: Boolean) { done(finished) }
            })
            val presenter = viewer.presenter!!
            val page = presenter.webView.webView
            // The measured session is expected to begin only after the page finishes loading.
            page.webViewClient.onPageFinished(page, "about:blank")
            awaitTrue { measurement.contract?.adSession != null }
            session.set(measurement.contract!!.adSession as AdSessionImpl)
            assertTrue(session.get().isStarted)
            // The session's ad view is held by reference and must be the very web view the viewer
            // shows.
            assertSame(page, session.get().adView!!.get())
            // The user backs out of the ad.
            viewer.onBackPressedDispatcher.onBackPressed()
        }
        assertEquals(true, closed)
        // The session is checked after the close ended the wait, so finishing is awaited
        // separately.
        awaitTrue { session.get().isFinished }
    }

    @Test
    fun aBannerViewBuiltFromLayoutAttributesShowsItsPlacementsBannerThroughTheCoreAndOpensItsLinkOutside() {
        initialize("1000201300")
        // The attribute set carries the placement name and size that a layout would give the view.
        val attributes = Robolectric.buildAttributeSet()
            .addAttribute(resources.R.attr.draraTixPlacementName, "Banner")
            .addAttribute(resources.R.attr.draraTixAdSize, "size_banner")
            .build()
        val banner = DraraTixBannerView(RuntimeEnvironment.getApplication(), attributes)
        assertEquals(true, await<Boolean> { done -> banner.loadAd { done(it) } })
        val page = banner.adWebView!!
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(page.webView).lastLoadDataWithBaseURL.data.contains("Install"))
        // The web view's width is 320 density-independent pixels converted to pixels: at density
        // 1.0 that is 320, at 2.0 it is 640.
        assertEquals((320 * banner.resources.displayMetrics.density).toInt(), page.layoutParams.width)
        // The banner's offer is used up.
        assertEquals(false, DraraTix.getPlacement("Banner").isAdAvailable)
        // The banner's link, tapped, does not load in the banner, and the device is asked to view it.
        assertTrue(tap(page.webView, "https://store.invalid/app"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://store.invalid/app", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.dataString)
    }
}
