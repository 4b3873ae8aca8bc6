/*
 * Answers a presenter's questions for one fullscreen ad. The ad, the activity result listener, the
 * event publisher and the bridge come from the constructor; every other answer is forwarded to the
 * session's module on each call, so it shows the module's current values.
 */
package app.init

import app.fullscreen.actions.EventPublisherBridge
import com.draratix.android.sdk.core.ApplicationModule
import com.draratix.android.sdk.core.PresenterModule
import com.draratix.android.sdk.presentation.EventPublisher

/** One fullscreen ad's presenter parts: the ad's own, and the rest from the session's module. */
class ApplicationModuleDelegate(
    private val module: ApplicationModule,
    private val ad: com.draratix.android.sdk.api.data.Ad,
    private val activityResultListener: com.draratix.android.sdk.presentation.ActivityResultListener,
    private val eventPublisher: EventPublisher,
    private val fullScreenSharedConnector: EventPublisherBridge
) : PresenterModule {
    override fun k() = ad
    override fun g() = module.distributorId
    override fun f() = module.m()
    /**
     * In SdkApplicationModule, this is the session's shared ImageCache.
     */
    override fun a() = module.getActivityRegistry()
    override fun B() = module.webViewFactory
    override fun s() = activityResultListener
    /**
     * measurementScope is mutable on the module, so this returns whatever is set at call time,
     * which may be null.
     */
    override fun o() = module.measurementScope
    override fun i() = module.powerSaveModeListener
    override fun n() = module.n()
    override fun b() = module.networkController
    override fun v() = module.internetConnectionDialog
    override fun t() = eventPublisher
    override fun w() = fullScreenSharedConnector
    /**
     * In SdkApplicationModule, m and e give the request-parameter provider and the client error
     * controller.
     */
    override fun e() = module.e()
}
