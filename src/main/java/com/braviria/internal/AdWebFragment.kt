/*
 * Hosts an ad's web page next to a native video player. Player callbacks, lifecycle steps and
 * configuration changes become events emitted on the view model. Outcomes go back through a
 * ResultReceiver as integer codes. The view model keeps the last size, position, orientation,
 * volume and time, so size, position and orientation events go out only when a value actually
 * changes. The WebView gets its clients and bridges before the page loads. Teardown releases the
 * session and WebView before the fragment reports that it has closed.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.braviria.R
import com.braviria.ads.AptError
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("SetJavaScriptEnabled")
internal class AdWebFragment : VideoPlaybackFragment(R.layout.braviria_fragment_ads_layout), KoinComponent {

    /**
     * A non-null value means the session is still open. releaseResources finishes it and sets this
     * to null, so later calls do nothing.
     */
    @JvmField
    var adActivity: AdSessionHolder? = null

    /** The video file waiting to be played; cleared when a new one is loaded. */
    internal var videoFile: java.io.File? = null

    internal val container: FrameLayout by lazy(RootLayoutFinder(this))
    val webView: WebView by lazy(WebViewLookup(this))
    val lifecycleBridge by inject<ConfigResolver>()
    private val webViewPlugins by inject<List<WebViewBridge>>(AptKeys.ADS_INJECTION_NAME)
    internal val webViewClient by inject<AssetWebViewClient>(parameters = BidIdReader(this))
    private val webChromeClient by inject<PopupWebChromeClient>()
    val eventLogger by inject<OmidSessionFactory>()
    val viewModel by lazy(FragmentViewModelProvider(this, { this }, BidRewardedLoader(this)))
    @JvmField
    val isReady = AtomicBoolean(false)
    @JvmField
    val isStarted = AtomicBoolean(false)
    /**
     * Set once an error is reported, so that onDestroyView skips the dismissal report.
     */
    private val hasError = AtomicBoolean(false)
    /**
     * Codes sent: 1 displayed, 2 closed, 3 error, 4 clicked, 5 dismissed, 6 skipped, 7 impression.
     */
    val resultReceiver: ResultReceiver by lazy(CallbackReceiverProvider(this))
    private val orientationListener by lazy(OrientationViewFactory(this))
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    // Reports the error (if any) to the receiver and closes the hosting activity.
    fun finishWithError(error: AptError?) {
        val activity = activity
        // Does nothing when the fragment is detached or the activity is already finishing, so only
        // the first call reports an error.
        if (activity != null && !activity.isFinishing) {
            // A null error closes the activity without any report.
            if (error != null) {
                val bundle = Bundle()
                bundle.putBoolean("hardware_accelerated", webView.isHardwareAccelerated)
                bundle.putSerializable("error", error)
                // Set before sending, so the dismissal check in onDestroyView already sees the
                // error.
                hasError.set(true)
                resultReceiver.send(3, bundle)
            }
            activity.finish()
        }
    }

    fun sendDisplayed() {
        resultReceiver.send(1, null)
    }

    fun sendImpression() {
        resultReceiver.send(7, null)
    }

    fun sendClicked() {
        resultReceiver.send(4, null)
    }

    fun sendSkipped() {
        resultReceiver.send(6, null)
    }

    override fun onProgress(progressInSeconds: Int) {
        viewModel.currentTime = progressInSeconds
        viewModel.emit(ProgressEvent(progressInSeconds))
    }

    /**
     * Only the current volume is kept; maxVolume travels only in the event.
     */
    override fun onVolumeChanged(maxVolume: Int, volume: Int) {
        viewModel.volume = volume
        viewModel.emit(
            SizedEvent(
                EventSource.NATIVE,
                volume,
                maxVolume
            )
        )
    }

    /**
     * The size comes from videoView and the position from newSize, and each is compared with the
     * stored value. For example, a stored 0x0 and a video of 640x360 emit one size event; a second
     * call with the same values emits nothing.
     */
    override fun onSizeChanged(view: View, newSize: ViewSizeChanges) = viewModel.run {
        val changed = videoView.width != width || videoView.height != height
        width = videoView.width
        height = videoView.height
        if (changed) emit(SizedSource(EventSource.NATIVE, videoView.width, videoView.height))
        val moved = newSize.left != left || newSize.top != top
        top = newSize.top
        left = newSize.left
        if (moved) emit(JsSourceWithBounds(EventSource.NATIVE, newSize.top, newSize.left))
    }

    override fun onPlayerError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        val error = PlayerThrewException(what, extra)
        Logger.Tag.ADS.log(error, AdFieldSupplier(error))
        viewModel.emit(NativeError(error, ErrorKind.PLAYBACK))
        // Returning true marks the error as handled for MediaPlayer, so the completion listener is
        // not called.
        return true
    }

    override fun onMuted() {
        viewModel.emit(SourceWrapper(EventSource.NATIVE))
    }

    override fun onPlayerPrepared() {
        viewModel.emit(DefaultSourceEvent(EventSource.NATIVE))
    }

    override fun onPlayerReleased() {
        viewModel.emit(NativeBoolIntEvent(false, lastPosition))
    }

    override fun onDurationKnown() {
        viewModel.duration = duration
        viewModel.emit(VideoSourceEvent(EventSource.NATIVE))
    }

    override fun getKoin(): Koin = KoinHolder.koin

    override fun onDestroyView() {
        releaseResources()
        activity?.run {
            if (isFinishing) {
                // Dismissal is reported only when no error was sent and the view model's loop flag
                // is set.
                if (!hasError.get() && viewModel.loop) sendDismissed()
                viewModel.emit(AdErrorEvent(EventSource.NATIVE, null))
                // The closed code 2 is sent only while the activity is finishing. A view destroyed
                // for any other reason reports nothing.
                resultReceiver.send(2, null)
            }
        }
        super.onDestroyView()
    }

    /**
     * Finishes the session, clears the holder, and detaches the WebView right away. The WebView is
     * blanked and destroyed one second later on the main looper.
     */
    fun releaseResources() = adActivity?.run {
        Logger.Tag.ADS.log(FinishSessionMessage)
        session.finish()
        adActivity = null
        container.removeView(webView)
        Handler(Looper.getMainLooper()).postDelayed({ destroyWebView(); }, 1000L)
    } ?: Unit

    private fun destroyWebView() {
        // Unloads the ad page before destroy is called.
        webView.loadUrl("about:blank")
        webView.destroy()
    }

    fun sendDismissed() {
        resultReceiver.send(5, null)
    }

    override fun onPause() {
        super.onPause()
        viewModel.emit(NativeSourceEvent())
    }

    override fun onResume() {
        super.onResume()
        viewModel.emit(NativeSource())
    }

    private fun setWindowInsets() {
        val decorView = requireActivity().window.decorView
        // Stores the safe insets on every inset pass, then applies the default handling so the
        // insets still reach the views.
        ViewCompat.setOnApplyWindowInsetsListener(decorView) { v, windowInsets ->
            viewModel.safeArea = DeviceUtils.getSafeInsets(v)
            ViewCompat.onApplyWindowInsets(v, windowInsets)
        }
    }

    /**
     * Each call posts its own delayed check. Extra checks are harmless because updateConfiguration
     * emits only on a change.
     */
    internal fun scheduleReload(delayMs: Long = 500L) {
        mainHandler.postDelayed({
            updateConfiguration()
        }, delayMs)
    }

    private fun updateConfiguration() {
        // Returns early once detached, because resources and requireContext need an attached
        // fragment.
        if (!isAdded) return
        try {
            val newOrientation = DeviceUtils.getOrientation(resources)
            val newAdState = DeviceUtils.getScreenOrientation(requireContext())
            // For example, going from portrait to landscape changes the orientation and emits one
            // event. A repeated check with the same values emits nothing.
            if (newOrientation != viewModel.orientation || newAdState != viewModel.adState) {
                viewModel.orientation = newOrientation
                viewModel.adState = newAdState
                viewModel.emit(OrientationEvent(newOrientation, newAdState))
            }
        } catch (e: Exception) {
            // Failures are logged and the stored state stays as it was.
            Logger.Tag.ADS.log(e, OrientationChangedErrorMessage)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        scheduleReload()
    }

    override fun onStart() {
        super.onStart()
        // Listens only when the device can detect orientation; onStop disables the listener again.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable()
        }
    }

    override fun onStop() {
        super.onStop()
        orientationListener.disable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner, so the back callback goes away with the view.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            BackPressCallback()
        )
        webView.run {
            // Transparent background, JavaScript, file access, DOM storage, multiple windows, and
            // playback without a user gesture are all set before any page loads.
            setBackgroundColor(Color.TRANSPARENT)
            webViewClient = this@AdWebFragment.webViewClient
            webChromeClient = this@AdWebFragment.webChromeClient
            settings.javaScriptEnabled = true
            settings.allowFileAccess = true
            settings.domStorageEnabled = true
            settings.setSupportMultipleWindows(true)
            settings.mediaPlaybackRequiresUserGesture = false
            webViewPlugins.forEach { it.attach(this, this@AdWebFragment.webViewClient, viewModel) }
            // The bridges are in place before the ad's page (the bid's cached index.html) loads.
            viewModel.pageUrl?.let { loadUrl(it) }
        }
        viewModel.run {
            // Seeds the orientation state, so later checks emit only real changes.
            orientation = DeviceUtils.getOrientation(resources)
            adState = DeviceUtils.getScreenOrientation(requireContext())
            openState.observe(
                viewLifecycleOwner,
                OpenStateCallback(this@AdWebFragment)
            )
            videoSourceFile.observe(
                viewLifecycleOwner,
                VideoLoadedCallback(this@AdWebFragment)
            )
        }
        // Each collector runs in its own lifecycleScope coroutine and is cancelled with the
        // fragment.
        lifecycleScope.launch {
            CollectFlowCoroutine(this@AdWebFragment).start()
        }

        lifecycleScope.launch {
            viewModel.openResult.observe(viewLifecycleOwner, OpenStateCallback(this@AdWebFragment))
        }

        lifecycleScope.launch {
            collectPageFinishedEvents(this@AdWebFragment)
        }

        lifecycleScope.launch {
            SharedFlowObserver(this@AdWebFragment).observe()
        }

        lifecycleScope.launch {
            CollectStateFlowJob(this@AdWebFragment).run()
        }

        setWindowInsets()
        // Runs in viewModelScope, so this collection outlives the view and ends only when the view
        // model is cleared.
        viewModel.viewModelScope.launch { webChromeClient.sharedMessages.collect(StringCollector(this@AdWebFragment)) }
    }

    companion object {

        const val DEFAULT_STATE = 0
    }
}
