/*
 * Three abstract builders sit behind default methods that only forward to them. create passes its
 * arguments to a unchanged. createRequiredInfoPresentation casts its untyped list before calling
 * b. createNavigationController casts its factory argument to ApplicationModule before calling c.
 * An implementer supplies a, b, c and getActivityRegistry, while callers can use the named
 * defaults with looser argument types.
 */
package com.draratix.android.sdk.core

import app.calendar.UiComponents
import app.fullscreen.actions.EventPublisherBridge
import app.imagecache.ImageCache
import app.presentation.PresentationConfig
import app.presentation.PresentationDependencies
import app.presentation.ViewControllerModuleWrapper
import com.draratix.android.sdk.presentation.EventPublisher
import app.presentation2.DefaultPresentationController
import com.draratix.android.sdk.api.data.RequiredInformation

/**
 * Builds what each presentation Activity is handed through app.presentation.SharedInstances:
 * a (create) the no-offers presentation, b (createRequiredInfoPresentation) the required-information
 * one, c (createNavigationController) the fullscreen ad's presenter factory.
 */
interface ActivityPresentationFactory {
    /**
     * Its result is what create returns, unchanged.
     */
    fun a(activityResultListener: DefaultPresentationController, uiComponents: UiComponents): PresentationDependencies

    /**
     * The list arrives already cast by createRequiredInfoPresentation, whose cast does not check
     * element types, so a wrong element shows up only when an entry is read.
     */
    fun b(
        activityResultListener: DefaultPresentationController,
        imageCacheManager: ImageCache,
        uiComponents: UiComponents,
        requiredInformation: List<RequiredInformation>
    ): PresentationConfig

    /**
     * This takes the full ApplicationModule, which createNavigationController obtains by cast from
     * a plain ActivityPresentationFactory.
     */
    fun c(
        applicationModule: ApplicationModule,
        ad: com.draratix.android.sdk.api.data.Ad,
        activityResultListener: com.draratix.android.sdk.presentation.ActivityResultListener,
        eventPublisher: EventPublisher,
        fullScreenSharedConnector: EventPublisherBridge
    ): ViewControllerModuleWrapper

    /** The image cache the presentations draw their pictures from. */
    fun getActivityRegistry(): ImageCache

    /**
     * Same arguments and same result as a; only the name differs.
     */
    fun create(activityResultListener: DefaultPresentationController, uiComponents: UiComponents) =
        a(activityResultListener, uiComponents)

    /** The entries come as the parser's value: a list of RequiredInformation. */
    @Suppress("UNCHECKED_CAST")
    fun createRequiredInfoPresentation(
        activityResultListener: DefaultPresentationController,
        imageCacheManager: ImageCache,
        uiComponents: UiComponents,
        requiredInformation: Any?
    ) = b(activityResultListener, imageCacheManager, uiComponents, requiredInformation as List<RequiredInformation>)

    /**
     * The cast is checked, so a factory that is not an ApplicationModule throws ClassCastException
     * before c is reached.
     */
    fun createNavigationController(
        applicationModule: ActivityPresentationFactory,
        ad: com.draratix.android.sdk.api.data.Ad,
        activityResultListener: com.draratix.android.sdk.presentation.ActivityResultListener,
        eventPublisher: EventPublisher,
        fullScreenSharedConnector: EventPublisherBridge
    ) = c(applicationModule as ApplicationModule, ad, activityResultListener, eventPublisher, fullScreenSharedConnector)
}
