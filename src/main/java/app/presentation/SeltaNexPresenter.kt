/*
 * Builds and drives a web-traffic ad screen. setupLayout inflates the layout into the base layout,
 * swaps a placeholder for the ad web view and creates the footer and header presenters, so it must
 * run before any member that reads the lateinit views. The core's suspend calls each run one
 * action object with this presenter, and most of them switch to the main dispatcher first.
 * Countdown state (countdownSeconds, countdownJob) is kept here and rendered into the header by
 * updateCountdownText, while header and footer taps are passed back to the full-screen connector.
 */
package app.presentation

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsCompat
import app.calendar.SeltaNexAd
import app.footer.FooterPresenter
import app.imagecache.ImageCache
import app.imagecache.applyInsetsPadding
import app.webclient.PreloadedWebViewProvider
import app.seltanex.header.SeltaNexHeaderPresenter
import com.draratix.android.sdk.activity.ActivityListener
import com.draratix.android.sdk.analytics.RequestParamListener
import com.draratix.android.sdk.footer.FooterContract
import com.draratix.android.sdk.footer.FooterFragment
import com.draratix.android.sdk.fullscreen.FullScreenSharedConnector
import com.draratix.android.sdk.header.LifecycleHandler
import com.draratix.android.sdk.header.SeltaNexHeaderFragment
import com.draratix.android.sdk.network.NetworkConnectionMonitor
import com.draratix.android.sdk.powersavemode.PowerSaveMode
import com.draratix.android.sdk.presentation.ActivityResultListener
import com.draratix.android.sdk.presentation.EventPublisher
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.InternetConnectionDialog
import com.draratix.android.sdk.webview.AdWebView
import com.draratix.android.sdk.webview.WebViewContainer
import draratix.build.R
import measurement.MeasurementScope
import java.util.Locale
import java.util.UnknownFormatConversionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * The Web Traffic Presenter
 */
internal class SeltaNexPresenter constructor(
    activity: AppCompatActivity,
    savedInstanceState: Bundle?,
    distributorId: String,
    ad: SeltaNexAd,
    viewControllerListener: ActivityListener,
    requestParams: RequestParamListener,
    val imageCacheManager: ImageCache,
    webViewFactory: PreloadedWebViewProvider,
    activityResultListener: ActivityResultListener,
    measurementScope: MeasurementScope?,
    powerSaveMode: PowerSaveMode,
    scope: CoroutineScope,
    networkConnectionMonitor: NetworkConnectionMonitor,
    internetConnectionDialog: InternetConnectionDialog,
    eventPublisher: EventPublisher,
    fullScreenSharedConnector: FullScreenSharedConnector
) : BaseViewController(
    activity,
    savedInstanceState,
    viewControllerListener,
    activityResultListener,
    powerSaveMode,
    webViewFactory,
    measurementScope,
    ad,
    scope,
    networkConnectionMonitor,
    internetConnectionDialog,
    eventPublisher,
    fullScreenSharedConnector
), FooterContract.URLPresenter, FooterContract.NavigationPresenter, LifecycleHandler
{
    // The same ad handed to the base class; setupLayout reads its footer and header UI models from
    // this field.
    val adUnit = ad

    // These views and presenters are only assigned in setupLayout, so reading any of them earlier
    // throws UninitializedPropertyAccessException.
    lateinit var offerContainer: RelativeLayout
    lateinit var seltaNexLayout: RelativeLayout
    lateinit var footerFragment: FooterFragment
    lateinit var footerPresenter: FooterPresenter
    lateinit var seltaNexHeaderPresenter: SeltaNexHeaderPresenter
    lateinit var seltaNexHeaderFragment: SeltaNexHeaderFragment
    lateinit var seltaNexContainer: RelativeLayout

    // Chooses how recreateWebView disposes of the old web view, and it is cleared as soon as it is
    // used, so only the next recreation takes the delayed path.
    var reloadPending = false
    // pauseCountdown cancels this job, and a null value leaves nothing to cancel.
    var countdownJob: Job? = null
    // The remaining time that updateCountdownText turns into text.
    var countdownSeconds = 0

    suspend fun recreateWebView()
    {
        // The layout params are read before the view is removed, so the new web view is added with
        // the same size and placement.
        val layoutParams = webView.layoutParams

        seltaNexContainer.removeView(webView)
        if (reloadPending)
        {
            reloadPending = false
            // With a reload pending, the old view is handed to DelayedDestroyTask in an IO
            // context. Otherwise it is stopped and destroyed here.
            withContext(Dispatchers.IO, DelayedDestroyTask(this))
        } else
        {
            webView.webView.stopLoading()
            webView.destroy()
        }
        // The replacement is built from the activity's base context, given the connector's web
        // view id and the ad's config, then bound to the activity before it is attached.
        webView = AdWebView(activity.baseContext)
        webView.initialize(fullScreenConnector.webViewId(), baseAd.webViewConfig())
        webView.setContainingActivity(activity)
        seltaNexContainer.addView(webView, layoutParams)
    }

    fun updateCountdownText()
    {
        val timeText = StringBuilder()
        val seconds = countdownSeconds
        // For 3725 seconds: secondsPart 5, minutesPart (3720/60)%60 = 2 and hoursPart (62-2)/60 =
        // 1, which gives "1:02:05". For 125 seconds the result is "2:05", and for 42 seconds it is
        // ":42".
        val secondsPart = seconds % 60
        val minutesPart = ((seconds - secondsPart) / 60) % 60
        val hoursPart = ((seconds - secondsPart) / 60 - minutesPart) / 60
        if (hoursPart > 0)
        {
            timeText.append(
                String.format(
                    Locale.US,
                    "%d:%02d:%02d",
                    hoursPart,
                    minutesPart,
                    secondsPart
                )
            )
        } else if (minutesPart > 0)
        {
            timeText.append(
                String.format(
                    Locale.US,
                    "%d:%02d",
                    minutesPart,
                    secondsPart
                )
            )
        } else
        {
            // Under a minute only the seconds are shown, with a leading colon and two digits.
            timeText.append(String.format(Locale.US, ":%02d", secondsPart))
        }
        val time = timeText.toString()
        with(seltaNexHeaderPresenter)
        {
            // While the countdown text shows, the finish and next buttons and the spinner are
            // hidden.
            seltaNexHeaderView.hideFinishButton()
            seltaNexHeaderView.hideNextButton()
            seltaNexHeaderView.hideProgressSpinner()
            var countDown = time
            try
            {
                // The header's countDownText is used as a format pattern with the time as its one
                // argument. If the pattern has an unknown conversion, the bare time string is
                // kept.
                countDown = String.format(headerUIModel.countDownText, time)
            } catch (e: UnknownFormatConversionException)
            {
                DraraTixLog.e("UnknownFormatConversionException formatting time.  Using default time format.")
            }

            seltaNexHeaderView.setCountDown(countDown)
        }
    }

    override fun handleDestroy()
    {
        // The view is only removed while it is still attached; the base cleanup then runs.
        if (webView.parent != null)
        {
            seltaNexContainer.removeView(webView)
        }
        super.handleDestroy()
    }

    override fun setupLayout()
    {
        // The base setup runs first, and the layout is then inflated into baseLayout. With
        // attachToRoot set to true, inflate returns that parent, so the lookup searches it.
        super.setupLayout()
        seltaNexLayout = activity.layoutInflater.inflate(
            R.layout.draratix_web_traffic,
            baseLayout,
            true
        ).findViewById<RelativeLayout>(R.id.draratix_seltanex)!!

        seltaNexContainer = seltaNexLayout.findViewById<RelativeLayout>(R.id.seltanex_container)!!
        // The placeholder's layout params are kept, the placeholder is removed, and the web view
        // is inserted in its place with those params.
        val stubLayoutParams = seltaNexContainer.findViewById<View>(R.id.webview_stub)!!.layoutParams
        seltaNexContainer.removeView(seltaNexContainer.findViewById(R.id.webview_stub))
        seltaNexContainer.addView(webView, stubLayoutParams)

        offerContainer = seltaNexLayout.findViewById<RelativeLayout>(R.id.offer_container)!!

        val fullScreenContainer = seltaNexLayout.findViewById<RelativeLayout>(R.id.fullScreenVideoContainer)

        // Pads the offer container so that the offer content does not draw under the system bars or display cutout.
        offerContainer.applyInsetsPadding(
            WindowInsetsCompat.Type.displayCutout() or
            WindowInsetsCompat.Type.systemBars()        // Covers statusBars + navigationBars + captionBar
        )

        // Both fragments must already be registered in the activity's fragment manager under these
        // ids; otherwise the casts throw.
        footerFragment =
            activity.supportFragmentManager.findFragmentById(R.id.draratix_footer_fragment) as FooterFragment
        seltaNexHeaderFragment =
            activity.supportFragmentManager.findFragmentById(R.id.header_fragment) as SeltaNexHeaderFragment

        // This presenter serves as both the URL and the navigation presenter for the footer.
        footerPresenter = FooterPresenter(
            this,
            this,
            adUnit.footerUIModel,
            footerFragment,
            true,
            imageCacheManager
        )

        // The connector's closeable state is read once, here, when the header presenter is
        // created.
        seltaNexHeaderPresenter = SeltaNexHeaderPresenter(
            adUnit.headerUIModel,
            seltaNexHeaderFragment,
            fullScreenConnector.isCloseable(),
            this
        )
    }

    override fun restoreState(savedInstanceState: Bundle)
    {
        // The bundle is not read; the connector restores its own state.
        fullScreenConnector.onRestoreState()
    }

    override suspend fun loadPage(url: String)
    {
        // Each of these core calls moves to the main thread and runs one action object with this
        // presenter.
        withContext(Dispatchers.Main, BaseEvent(this, url))
    }

    override suspend fun hideWebView()
    {
        withContext(Dispatchers.Main, ShowNextButtonAction(this))
    }

    override suspend fun pauseCountdown()
    {
        // Only the job is cancelled, and countdownSeconds keeps its value, which is logged here.
        withContext(Dispatchers.Main) {
            DraraTixLog.d("Pausing Countdown Timer ($countdownSeconds)")
            countdownJob?.cancel()
        }
    }

    override suspend fun setCountdownSeconds(seconds: Int)
    {
        withContext(Dispatchers.Main, SeltaNexHeaderCoroutine(this, seconds))
    }

    override fun evaluateJavascript(script: String)
    {
        // The script goes in as a javascript: URL through WebViewContainer, so no result comes
        // back to the caller.
        WebViewContainer.loadUrl(webView, "javascript:$script")
    }

    override suspend fun resumeCountdown()
    {
        withContext(Dispatchers.Main, ShowFinishButtonAction(this))
    }

    override fun didTapBack()
    {
        // Moves through the web view's own history.
        webView.webView.goBack()
    }

    override fun didTapForward()
    {
        webView.webView.goForward()
    }

    override fun didTapIcon(index: Int)
    {
        DraraTixLog.d("did tap icon at index $index")
        // The index is passed to the connector unchanged.
        fullScreenConnector.didTapIcon(index)
    }

    // The header's taps, for the core.
    override fun didTapNext() = fullScreenConnector.n()
    override fun didTapFinish() = fullScreenConnector.w()
    override fun didTapClose() = fullScreenConnector.m()

    override fun didTapURL(url: String)
    {
        DraraTixLog.d("did tap url $url")
        // The tapped URL is forwarded as given.
        fullScreenConnector.didTapURL(url)
    }

    override suspend fun setProgress(progress: Int)
    {
        // The presenter is passed twice, as the controller and as the third argument.
        withContext(Dispatchers.Main, StartCountDownCoroutine(this, progress, this))
    }

    override suspend fun setTitle(title: String)
    {
        withContext(Dispatchers.Main, ShowCloseTask(this, title))
    }

    override suspend fun updateSeltaNexState(title: String, pageNumber: Int, url: String)
    {
        withContext(Dispatchers.Main, OpenWebPageTask(pageNumber, this, null, url))
    }

    override suspend fun setLoading(loading: Boolean)
    {
        withContext(Dispatchers.Main, ShowCloseButtonAction(this, loading))
    }

    override suspend fun setNextButtonVisible(visible: Boolean)
    {
        withContext(Dispatchers.Main, SetBackNavigationAction(this, visible))
    }

    override suspend fun setSpinnerVisible(spinnerVisible: Boolean)
    {
        withContext(
            Dispatchers.Main, ForwardNavigationCoroutine(this, spinnerVisible)
        )
    }

    override suspend fun finishSeltaNex()
    {
        withContext(Dispatchers.Main, ResumeCountdownAction(this))
    }

    /** The countdown's end tells the core that the page's minimum time is over. */
    val countdownListener = CountdownListener { fullScreenConnector.t() }

    fun setPageVisible(visible: Boolean) {
        // INVISIBLE keeps the view's layout space, where GONE would free it.
        webView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    // Runs the countdown action directly in the caller's context, without the main-dispatcher
    // switch that setProgress makes.
    suspend fun startCountDownTimer(seconds: Int) = StartCountDownCoroutine(this, seconds, this)()

    // The core's count-down, header, navigation and page calls (see BaseViewController).
    override suspend fun e(skipInterval: Int) = startCountDownTimer(skipInterval)
    override suspend fun pauseCountDownTimer() = pauseCountdown()
    // Like the lines around it, this invokes the action straight away, so the caller's dispatcher
    // applies.
    override suspend fun resumeCountDownTimer() = ResumeCountdownAction(this)()
    override suspend fun setForwardButtonEnabled(enabled: Boolean) = ForwardNavigationCoroutine(this, enabled)()
    override suspend fun setBackButtonEnabled(enabled: Boolean) = SetBackNavigationAction(this, enabled)()
    override suspend fun setClosable(closable: Boolean) = ShowCloseButtonAction(this, closable)()
    // Runs the page task with run(this) instead of invoking it, and passes frequencyCap in the
    // position where updateSeltaNexState passes the page number.
    override suspend fun loadSeltaNexPage(url: String, frequencyCap: Int, timeFrame: String?) =
        OpenWebPageTask(frequencyCap, this, null, url).run(this)
    override suspend fun showSeltaNexHeader(showHeader: Int) = SeltaNexHeaderCoroutine(this, showHeader)()
    override suspend fun showNextButton() = ShowNextButtonAction(this)()
    override suspend fun showFinishButton() = ShowFinishButtonAction(this)()
}

/** Hears when a web-traffic page's countdown reaches zero. */
internal fun interface CountdownListener {
    /**
     * Called when a page's countdown reaches zero. The presenter's countdownListener forwards it
     * to the connector.
     */
    fun onCountdownFinished()
}
