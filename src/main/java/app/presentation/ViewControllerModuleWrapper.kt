package app.presentation

import android.os.Bundle
import app.calendar.SeltaNexAd
import app.init.ApplicationModuleDelegate
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity
import com.draratix.android.sdk.activity.ActivityListener
import com.draratix.android.sdk.core.PresenterModule

/**
 * Every PresenterModule member is delegated to the given module. This class only adds view controller
 * creation.
 */
class ViewControllerModuleWrapper(
    viewControllerModule: ApplicationModuleDelegate
): PresenterModule by viewControllerModule {

    /**
     * An ad of type "web_traffic" must be a SeltaNexAd, or the cast throws. Any other type gets
     * ThankYouController.
     */
    fun createViewController(
        activity: DraraTixOfferViewerActivity,
        bundle: Bundle?,
        viewControllerListener: ActivityListener
    ): BaseViewController =
        if (this.k().type == "web_traffic") {
            SeltaNexPresenter(
                activity, bundle, this.g(), this.k() as SeltaNexAd, viewControllerListener,
                this.f(), this.a(), this.B(), this.s(),
                this.o(), this.i(), this.n(), this.b(),
                this.v(), this.t(), this.w()
            )
        } else {
            ThankYouController(
                activity, bundle, this.k(), viewControllerListener, this.B(), this.e(),
                this.s(), this.o(), this.i(), this.n(),
                this.b(), this.v(), this.t(),
                this.w()
            )
        }
}
