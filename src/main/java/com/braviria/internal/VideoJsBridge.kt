/*
 * Acts as the JavaScript bridge for a video ad page. Its getters let the page read playback,
 * layout and color state from VideoViewModel, and its command methods turn page calls into events
 * emitted into that model. attach sets up the return path: it launches two coroutines in
 * viewModelScope and sends each source event back to the page through dispatchEvent. Every member
 * casts the base viewModel to VideoViewModel, so any other view model type makes these calls throw
 * ClassCastException. WebView calls JavascriptInterface members on its own background thread, not
 * the main thread.
 */
package com.braviria.internal

import android.graphics.Color
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.braviria.internal.logger.Logger
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class VideoJsBridge : WebViewBridge("APTVideoAndroid", "APTVideo") {

    val videoEventClasses = listOf(
        NativeSourceMessage::class,
        NativeEvent::class,
        NativeBoolIntEvent::class,
        DefaultSourceEvent::class,
        SourceWrapper::class,
        SizedEvent::class,
        VideoSourceEvent::class,
        SizedSource::class,
        JsSourceWithBounds::class,
        SourcedEvent::class
    )

    /**
     * The cast runs before super.attach, so a non-video view model fails before any wiring is
     * done. Both launched jobs live in viewModelScope and are cancelled when the view model is
     * cleared.
     */
    override fun attach(webView: WebView, webViewClient: AssetWebViewClient, viewModel: AdViewModel) {
        val videoViewModel = viewModel as VideoViewModel
        super.attach(webView, webViewClient, videoViewModel)
        val scope = videoViewModel.viewModelScope
        scope.launch { ConfigFlowCollectJob(videoViewModel, this@VideoJsBridge)() }
        // FirstQuartileTask is passed directly as the coroutine block, so it receives the launched
        // CoroutineScope as its receiver.
        scope.launch(block = FirstQuartileTask(videoViewModel, this))
        // Each change to sourceEvents is handed to NativeMessageForwarder, which is given this
        // mediator. The mediator is then observed under the WebView's lifecycle owner, so delivery
        // to the page follows that owner's lifecycle.
        val mediator = MediatorLiveData<VideoSourceEvent>()
        mediator.addSource(videoViewModel.sourceEvents, Observer(NativeMessageForwarder(mediator)))
        // The !! throws if no lifecycle owner is set on the WebView's view tree, so attach must
        // run after the view sits in a hierarchy that has one.
        mediator.observe(webView.findViewTreeLifecycleOwner()!!) { event ->
            dispatchEvent(SourceChangedEvent(event!!))
        }
    }

    /**
     * toHexString gives no zero padding. For example, 0xFF336699 becomes "#ff336699", but an int
     * below 0x10000000 yields fewer than eight digits.
     */
    @get:JavascriptInterface
    val backgroundColor
        get() = "#" + Integer.toHexString((viewModel as VideoViewModel).backgroundColor)

    // Milliseconds are reported to the page as seconds
    @get:JavascriptInterface
    val currentTime get() = (viewModel as VideoViewModel).currentTime.takeIf { it > 0 }?.let { (it * 0.001).toFloat() } ?: 0f

    /**
     * Uses the same conversion as currentTime. For example, 90500 ms becomes 90.5f, and zero or
     * negative values report 0f.
     */
    @get:JavascriptInterface
    val duration get() = (viewModel as VideoViewModel).duration.takeIf { it > 0 }?.let { (it * 0.001).toFloat() } ?: 0f

    /**
     * The layout and volume getters return the raw view model values, with no unit conversion,
     * unlike the two time getters.
     */
    @get:JavascriptInterface
    val height get() = (viewModel as VideoViewModel).height

    @get:JavascriptInterface
    val left get() = (viewModel as VideoViewModel).left

    @get:JavascriptInterface
    val top get() = (viewModel as VideoViewModel).top

    @get:JavascriptInterface
    val volume get() = (viewModel as VideoViewModel).volume

    @get:JavascriptInterface
    val width get() = (viewModel as VideoViewModel).width

    /**
     * Each command below builds one event and passes it to VideoViewModel.emit. That method sends
     * VideoSourceEvent instances to sourceEvents and all other events to the base emit.
     */
    @JavascriptInterface
    fun hide() {
        (viewModel as VideoViewModel).emit(JsSourceMessage())
    }

    /**
     * Returns to the page at once. The file load runs later in viewModelScope, so its outcome
     * shows up only through the view model.
     */
    @JavascriptInterface
    fun loadFile(filename: String) {
        val viewModel = viewModel as VideoViewModel
        viewModel.viewModelScope.launch { LoadFileJob(viewModel, filename).run() }
    }

    @JavascriptInterface
    fun loadUri(uri: String) {
        val viewModel = viewModel as VideoViewModel
        // Any failure in this block, including the cast to AdsRepository, is logged and emitted as
        // a URL_LOAD NativeError instead of being thrown back to the page.
        viewModel.viewModelScope.launch {
            try {
                val bidId = viewModel.bidId
                val repositoryHolder = viewModel.useCase
                val repository = repositoryHolder.repository
                val supplier = AdFileDownloader(repository as AdsRepository, uri, bidId)
                val mainDispatcher = MainThreads.backgroundContext
                // The download runs in the context held by MainThreads.backgroundContext, which
                // keeps it off the coroutine's own dispatcher.
                val withContextResult = withContext(mainDispatcher.value) { supplier.download() }
                // This assignment runs after withContext returns, back on viewModelScope's main
                // dispatcher, which is where LiveData allows setValue.
                viewModel.mutableVideoSourceFile.value = withContextResult
            } catch (e: Exception) {
                // The same text serves as both the exception message and the log message.
                val message = "Couldn't load Url: $uri"
                val exception = e.unwrap()
                val adLoadException = AdLoadException(message, exception)
                Logger.Tag.ADS.error(adLoadException) { message }
                viewModel.emit(NativeError(adLoadException, ErrorKind.URL_LOAD))
            }
        }
    }

    @JavascriptInterface
    fun mute() {
        (viewModel as VideoViewModel).emit(DefaultSourceEvent(EventSource.JS))
    }

    @JavascriptInterface
    fun pause() {
        val viewModel = viewModel as VideoViewModel
        viewModel.emit(DefaultJsEvent())
    }

    @JavascriptInterface
    fun play() {
        val viewModel = viewModel as VideoViewModel
        viewModel.emit(PlayVideoEvent())
    }

    @JavascriptInterface
    fun resume() {
        (viewModel as VideoViewModel).emit(JsSourceConfig())
    }

    @JavascriptInterface
    fun setBackgroundColor(colorHex: String) {
        // parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", so "#80FF0000" becomes
        // 0x80FF0000. Any other format throws IllegalArgumentException, which this method does not
        // catch.
        val colorInt = Color.parseColor(colorHex)
        (viewModel as VideoViewModel).emit(SourcedEvent(EventSource.JS, colorInt))
    }

    @JavascriptInterface
    fun setHeight(height: Int) {
        (viewModel as VideoViewModel).emit(SizedSource(width = null, height = height))
    }

    @JavascriptInterface
    fun setLeft(left: Int) {
        (viewModel as VideoViewModel).emit(JsSourceWithBounds(maxValue = left))
    }

    @JavascriptInterface
    fun setLoop(loop: Boolean) {
        val vm = viewModel as VideoViewModel
        vm.emit(SetLoopEvent(loop))
    }

    @JavascriptInterface
    fun setTop(top: Int) {
        val vm = viewModel as VideoViewModel
        vm.emit(JsSourceWithBounds(minValue = top))
    }

    /**
     * Inside run, the bare name volume means the parameter and this.volume means the view model's
     * current value. The event therefore carries both: a call with 30 before any change emits 30
     * and 100.
     */
    @JavascriptInterface
    fun setVolume(volume: Int) {
        (viewModel as VideoViewModel).run { emit(SizedEvent(EventSource.JS, volume, this.volume)) }
    }

    @JavascriptInterface
    fun setWidth(width: Int) {
        (viewModel as VideoViewModel).emit(SizedSource(width = width))
    }

    @JavascriptInterface
    fun show() {
        (viewModel as VideoViewModel).emit(ShowVideoEvent())
    }

    @JavascriptInterface
    fun unmute() {
        (viewModel as VideoViewModel).emit(SourceWrapper(EventSource.JS))
    }
}
