package com.draratix.android.sdk.core

import app.imagecache.ImageCache
import app.webclient.PreloadedWebViewProvider
import clienterror.ClientErrorController
import com.draratix.android.sdk.analytics.RequestParamListener
import com.draratix.android.sdk.fullscreen.FullScreenSharedConnector
import com.draratix.android.sdk.network.l_2
import com.draratix.android.sdk.powersavemode.PowerSaveMode
import com.draratix.android.sdk.presentation.EventPublisher
import com.draratix.android.sdk.utility.InternetConnectionDialog
import kotlinx.coroutines.CoroutineScope
import measurement.MeasurementScope

/**
 * What a fullscreen ad's presenter is built from (app.init.ApplicationModuleDelegate): k the ad,
 * g the distributor id, f events, a images, B web views, s the presentation controller, o OM,
 * i power save mode, n the scope, b the network, v the connection dialog, t the view model,
 * w the view model's fullscreen connection, e client errors.
 */
interface PresenterModule {
    fun k(): com.draratix.android.sdk.api.data.Ad
    fun g(): String
    fun f(): RequestParamListener
    fun a(): ImageCache
    fun B(): PreloadedWebViewProvider
    fun s(): com.draratix.android.sdk.presentation.ActivityResultListener
    fun o(): MeasurementScope?
    fun i(): PowerSaveMode
    fun n(): CoroutineScope
    fun b(): l_2
    fun v(): InternetConnectionDialog
    fun t(): EventPublisher
    fun w(): FullScreenSharedConnector
    fun e(): ClientErrorController
}
