/*
 * Adapts a presentation view model, held as p_2, to the fullscreen connector interface. Property
 * getters read named values through publisher.c(key) and cast them, while each event method
 * forwards a fixed event name and an optional map payload through publisher.b(name, payload). No
 * state is kept beyond the wrapped publisher.
 */
package app.fullscreen.actions

import app.imagecache.PermissionResult
import app.presentation2.ViewModel
import com.draratix.android.sdk.fullscreen.FullScreenSharedConnector
import com.draratix.android.sdk.presentation.p_2
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * Publishes fullscreen events to the event publisher and reads presentation properties from it.
 */
class EventPublisherBridge internal constructor(eventPublisher: ViewModel) : FullScreenSharedConnector {

    val publisher: p_2 = eventPublisher

    /**
     * A hard cast: throws if adCompleted is absent or not a Boolean, unlike y(), which falls back
     * to false.
     */
    override fun B(): Boolean = publisher.c("adCompleted") as Boolean
    override fun a(): String = publisher.a()
    override fun v(): Boolean = publisher.c("closable") as Boolean
    override fun y(): Boolean = publisher.c("payoutComplete") as? Boolean ?: false
    /**
     * Yields null when thankYouUrl is absent, but throws if the value is present and not a String.
     */
    override fun g(): String? = publisher.c("thankYouUrl") as String?

    override fun destroy() { publisher.destroy() }

    override fun b(nativeObject: Any) {
        // The caller must pass a CoroutineScope; anything else fails with a ClassCastException.
        publisher.c(nativeObject as CoroutineScope)
    }

    override fun imageCaptured(encodedBitmap: String?) {
        // A null bitmap is sent as an empty url string, so the payload always has a url key.
        publisher.b("imageCaptured", mapOf("url" to (encodedBitmap ?: "")))
    }

    override fun b() { publisher.b("onBackButtonPressed", null) }
    override fun i() { publisher.b("cancelDialogExitPressed", null) }
    override fun d() { publisher.b("clearBrowserRequest", null) }
    override fun c() { publisher.b("onClose", null) }
    override fun a(width: Int, height: Int) {
        publisher.b("containerSizeChange", mapOf("width" to width, "height" to height))
    }
    override fun a(visible: Boolean) {
        publisher.b("containerVisibleChange", mapOf("visible" to visible))
    }
    override fun m() { publisher.b("didTapClose", null) }
    override fun w() { publisher.b("didTapFinish", null) }
    override fun n() { publisher.b("didTapNext", null) }
    override fun j() { publisher.b("onErrorDialogOKPressed", null) }
    override fun o() { publisher.b("internetLossDetected", null) }
    override fun p() { publisher.b("nativeClosePressed", null) }
    override fun b(index: Int) {
        publisher.b("onNavBarButtonTapped", mapOf("index" to index))
    }
    override fun m(
        permissionResults: ArrayList<PermissionResult>,
        requestCode: Int
    ) {
        // Each result becomes its own JSON object, so two results give a two-element permissions
        // list, sent alongside requestCode as permissionId.
        val serialized = permissionResults.map { JSONObject().put("permission", it.permission).put("granted", it.granted) }
        publisher.b("permissionResponse", mapOf("permissions" to serialized, "permissionId" to requestCode))
    }
    override fun z() { publisher.b("restoreState", null) }
    override fun t() { publisher.b("seltaNexPageMinTimeComplete", null) }
    override fun didTapURL(url: String) {
        publisher.b("windowOpenAttempt", mapOf("url" to url))
    }
}
