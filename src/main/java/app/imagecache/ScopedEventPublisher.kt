/*
 * Turns navigation and lifecycle callbacks into named events, each passed with a parameter map to
 * eventPublisher.b. All other p_2 members delegate to the wrapped publisher unchanged. The
 * coroutine context is borrowed from the given scope.
 */
package app.imagecache

import com.draratix.android.sdk.presentation.p_2
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.NavigationFilter
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

class ScopedEventPublisher(
    private val eventPublisher: p_2,
    private val scope: CoroutineScope
) : p_2 by eventPublisher, NavigationFilter, com.draratix.android.sdk.mvp.LifecycleEventHandler, CoroutineScope {
    /**
     * This is read from the scope on each access, so coroutines launched on this object run in
     * that scope's context and are cancelled with its Job.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /** A view's lifecycle event goes to the view model under its own name. */
    override fun e(event: String) {
        eventPublisher.b(event, null)
    }

    /**
     * Sends url and mimeType under "shouldRedirectURL" and parses the reply with
     * NavigationDecisionParser. A null or non-String reply makes the cast throw.
     */
    override fun b(url: String, mimeType: String): NavigationResult {
        val params = mapOf(
            "url" to url,
            "mimeType" to mimeType
        )
        return eventPublisher.b("shouldRedirectURL", params).let {
            with(NavigationDecisionParser) { (it as String).parseDecision() }.also {
                DraraTixLog.d("shouldRedirectURL returned with ${it.action}")
            }
        }
    }

    /**
     * Unlike the other two callbacks, a null reply is allowed and returned as is. The inner return
     * exits this method directly.
     */
    override fun a(url: String): String? {
        val params = mapOf("url" to url)
        return eventPublisher.b("windowOpenAttempt", params).let {
            return it as String?
        }
    }

    /**
     * This follows the same path as the mimeType overload, but uses "urlNavigationAttempt" and
     * boxes isMainFrame into the map.
     */
    override fun a(isMainFrame: Boolean, url: String): NavigationResult {
        val params = mapOf(
            "url" to url,
            "isMainFrame" to isMainFrame
        )
        return eventPublisher.b("urlNavigationAttempt", params).let {
            with(NavigationDecisionParser) { (it as String).parseDecision() }
                .also { decision -> DraraTixLog.d("urlNavigationAttempt returned with ${decision.action}") }
        }
    }

}
