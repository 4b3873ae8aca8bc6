package com.draratix.android.sdk.core

import android.content.Context
import ads.network.NetworkController
import app.rollback.CoreUpgrader
import clienterror.ClientErrorController
import com.draratix.android.sdk.analytics.RequestParamListener
import com.draratix.android.sdk.core.js.JsEngine
import com.draratix.android.sdk.initialization.InitializationListener
import com.draratix.android.sdk.placement.PlacementListener
import com.draratix.android.sdk.powersavemode.PowerSaveMode
import com.draratix.android.sdk.preferences.PreferencesController
import kotlinx.coroutines.CoroutineScope
import measurement.MeasurementScope

/**
 * The SDK's application module: one session's collaborators, built once per initialization
 * (app.init.SdkApplicationModule). The letter members are what SdkController calls: d storage,
 * e client errors, l initialization, m request parameters, n scope, q context, r engine,
 * x placements, y bidding, z core upgrades;
 * a, b and c (ActivityPresentationFactory) build what the presentation Activities are handed.
 */
interface ApplicationModule : ActivityPresentationFactory {
    val distributorId: String
    val webViewFactory: app.webclient.PreloadedWebViewProvider
    val internetConnectionDialog: com.draratix.android.sdk.utility.InternetConnectionDialog
    val presentationRegistry: com.draratix.android.sdk.presentation.ViewModelRegistryApi
    val appContext: Context
    val jsEngine: JsEngine
    val coroutineScope: CoroutineScope
    val networkController: NetworkController
    val sharedDataController: PreferencesController
    val powerSaveModeListener: PowerSaveMode
    val placementController: PlacementListener
    val consentController: com.draratix.android.sdk.consent.ConsentBridge
    val biddingModule: com.draratix.android.sdk.bidding.BiddingModule
    var measurementScope: MeasurementScope?

    fun d(): CoreScriptStorage
    fun e(): ClientErrorController
    fun l(): InitializationListener
    fun m(): RequestParamListener
    fun n(): CoroutineScope = coroutineScope
    fun q(): Context = appContext
    fun r(): JsEngine = jsEngine
    fun x(): PlacementListener = placementController
    fun y(): com.draratix.android.sdk.bidding.BiddingModule = biddingModule
    fun z(): CoreUpgrader
}
