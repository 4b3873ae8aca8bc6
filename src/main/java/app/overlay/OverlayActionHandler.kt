/*
 * Carries out the browser overlay's requests on the host app: saving an image, adding a calendar
 * event, sharing text, opening URLs outside the app or in a custom tab, showing toasts and
 * launching DraraTixBrowserActivity. Every action needs the optional context and does nothing
 * while it is null. Results go to listener, mostly as onLeftApplication once a launch went
 * through. The presented flag is set by each successful browser launch and cleared only by d();
 * with singleInstance it makes both show methods refuse a second launch until then.
 */
package app.overlay

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import app.calendar.CalendarEventController
import app.imagecache.ScopedEventPublisher
import app.imagecache.SaveImageJob
import app.imagecache.BannerAttributes.Companion.openExternalUrl
import app.init.SdkConstants
import app.presentation2.createViewModel
import app.presentation2.ViewModelRegistry
import com.draratix.android.sdk.overlay.DraraTixBrowserActivity
import com.draratix.android.sdk.overlay.OverlayActions
import com.draratix.android.sdk.overlay.BrowserLifecycleListener
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The defaults let a handler be built from a context alone; with singleInstance false, presented
 * never blocks a launch.
 */
class OverlayActionHandler(
    private var context: Context? = null,
    private val calendarEventController: CalendarEventController = CalendarEventController(),
    private val singleInstance: Boolean = false,
) : OverlayActions {
    var listener: BrowserLifecycleListener? = null
    /**
     * Written here by showPlatformBrowser and, for the overlay activity, through
     * BrowserActivityCallbacks.actionHandler.
     */
    var presented = false

    override suspend fun a(url: String) {
        val context = context ?: return

        (SdkConstants.instance.controller?.applicationModule.getImageDownloader())?.let {
            // The save job runs on the IO dispatcher and this call suspends until it returns;
            // without an image downloader from the application module nothing is saved.
            withContext(Dispatchers.IO) {
                SaveImageJob(
                    context, it, url
                )()
            }
        }
    }

    override fun createCalendarEvent(data: String) {
        val context = context ?: return

        val event = calendarEventController.createEvent(context, data)

        // Only a true result from createEvent is reported to the listener as leaving the app.
        if (event) listener?.onLeftApplication()
    }

    override fun d() {
        presented = false
    }

    override fun draraTixBrowserClosed() {
        listener?.onBrowserClosed()
    }

    override fun openOutsideApplication(url: String) {
        context?.let {

            // A false result from openExternalUrl leaves the listener unnotified.
            val launch = openExternalUrl(it, url)
            if (launch) {
                listener?.onLeftApplication()
            }
        }
    }

    override fun openShareSheet(data: String) {
        context?.let {
            val sharingIntent = Intent()
            sharingIntent.action = Intent.ACTION_SEND
            sharingIntent.putExtra(Intent.EXTRA_TEXT, data)
            sharingIntent.type = "text/plain"
            // The plain-text send is wrapped in an untitled chooser; if startActivity throws, the
            // exception propagates and the listener is not told.
            it.startActivity(
                Intent.createChooser(
                    sharingIntent,
                    null,
                )
            )
            listener?.onLeftApplication()
        }
    }

    override fun showDraraTixBrowser(viewModelIdentifier: String) {

        context?.let {
            SdkConstants.instance.controller?.applicationModule.getPresentationRegistry()
                ?.also { registry ->

                    if (singleInstance && presented) {
                        DraraTixLog.d("DraraTix Overlay already presented.")
                        // Returns from showDraraTixBrowser itself, since the enclosing lambdas are
                        // inline.
                        return
                    }

                    val viewModelRegistry = registry as ViewModelRegistry
                    val presenter =
                        (viewModelRegistry.viewModels[viewModelIdentifier] as OverlayPresenter?)?.also {
                            // A stored presenter is taken out of the map, so it serves one launch:
                            // for an id, the first call creates and stores one, the second takes
                            // and removes it, the third creates a fresh one.
                            viewModelRegistry.viewModels.remove(viewModelIdentifier)
                        } ?: run {
                            // No OverlayPresenter present. Create a new ViewModel and OverlayPresenter
                            val newViewModel = createViewModel(
                                viewModelRegistry.jsEngine,
                                viewModelIdentifier,
                            )
                            // The new presenter starts with a null activity, so the toolbar reset
                            // in its init changes nothing.
                            OverlayPresenter(
                                null,
                                viewModelIdentifier,
                                viewModelRegistry.jsEngine,
                                viewModelRegistry.coroutineScope,
                                newViewModel,
                                ScopedEventPublisher(newViewModel, viewModelRegistry.coroutineScope),
                                BrowserEventBridge(newViewModel),
                            ).also { presenter ->
                                viewModelRegistry.viewModels[viewModelIdentifier] = presenter
                            }
                        }

                    // The id returned here reaches the activity as its baseAdId extra.
                    val presentationId = presenter.a()

                    presenter.context = it
                    // These callbacks wrap this handler, which is how the launch below and the
                    // activity reach listener and presented.
                    presenter.browserCallbacks = BrowserActivityCallbacks(this@OverlayActionHandler)

                    presenter.q()

                    val hyprIntent =
                        Intent(it, DraraTixBrowserActivity::class.java).apply {
                            putExtra("baseAdId", presentationId)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }

                    try {
                        it.startActivity(hyprIntent)
                        // onBrowserOpened and presented follow only a startActivity that returned;
                        // a failed launch is just logged and leaves the presenter holding context
                        // and callbacks.
                        presenter.browserCallbacks?.let { callbacks ->
                            callbacks.actionHandler.listener?.onBrowserOpened()
                            callbacks.actionHandler.presented = true
                        }
                    } catch (e: Exception) {
                        DraraTixLog.d("Could not launch activity")
                    }
                }
        }
    }

    override fun showPlatformBrowser(url: String) {
        context?.let {

            if (singleInstance && presented) {
                DraraTixLog.d("DraraTix Overlay already presented.")
                return
            }

            val customTabsIntent = CustomTabsIntent.Builder().build()

            try {
                // Starting an activity from a non-Activity context needs NEW_TASK; an Activity
                // context launches the tab in its own task.
                if (it is Application) {
                    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                customTabsIntent.launchUrl(it, Uri.parse(url))

                // On success the app counts as left and presented is set; a missing custom-tab
                // activity is logged apart from other failures.
                listener?.onLeftApplication()
                presented = true
            } catch (e: ActivityNotFoundException) {
                DraraTixLog.d("Could not find custom tab activity: ${e.localizedMessage}")
            } catch (e: Exception) {
                DraraTixLog.d("Could not launch custom tab: ${e.localizedMessage}")
            }
        }
    }

    override fun showToast(messageId: Int) {
        val context = context ?: return

        // messageId is a string resource resolved through the context.
        Toast.makeText(context, context.getString(messageId), Toast.LENGTH_SHORT).show()
    }

    override fun storePicture(url: String) {
        // Do Nothing
    }
}
