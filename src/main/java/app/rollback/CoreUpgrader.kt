package app.rollback

import ads.network.BaseResult
import ads.network.HttpRequestConfig
import ads.network.HttpResult
import ads.network.NetworkController
import ads.network.NetworkRequest2
import ads.network.ResponseHandler2
import app.imagecache.ErrorType
import app.init.ControllerReady
import app.init.SdkController
import app.init.LocalFileChecker
import clienterror.ClientErrorController
import jsbridge.JavascriptBridge
import placement.bidding.PlacementManager
import com.draratix.android.sdk.core.CoreScriptStorage
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class CoreUpgrader(
    private val networkController: NetworkController,
    private val storageHelper: CoreScriptStorage,
    private val errorCaptureController: ClientErrorController
) {
    /**
     * Attempt to upgrade the Controller by downloading core JS from the provided url
     *
     * @param timeout how long in seconds data retrieval can take
     * @param controller current SdkController to build upgraded controller from
     * @param baseJsUrl the url to download core JS from
     */
    suspend fun upgradeWithTimeout(
        timeout: Long,
        controller: SdkController,
        baseJsUrl: String
    ): UpgradeResult {
        return try {
            withTimeout(timeout * 1000) {
                when (val jsUpgradeResult = fetchCoreJs(baseJsUrl, timeout * 1000)) {
                    is JsUpgradeSuccess -> {
                        when (val upgradeResult = upgradeController(controller, jsUpgradeResult.newCoreJS)) {
                            is ControllerUpgraded -> upgradeResult
                            else -> ControllerNotUpgraded
                        }
                    }

                    else -> ControllerNotUpgraded
                }
            }
        } catch (e: Exception) {
            UpgradeTimeout
        }
    }

    /**
     * Initialize a new SdkController and copy Placements to the new controller.
     *
     * @param oldController old controller which retains the Placements
     * @param newJs new core.js upgrade for the SdkController
     */
    suspend fun upgradeController(
        oldController: SdkController,
        newJs: String?
    ): UpgradeResult {
        val newController = SdkController(
            oldController.applicationModule.appContext,
            oldController.distributorId
        )
        when (newController.initialize(newJs)) {
            is ControllerReady -> {
                val oldPlacements = (oldController.applicationModule.placementController as PlacementManager).placements
                val newPlacements = (newController.applicationModule.placementController as PlacementManager).placements

                for (placement in oldPlacements) {
                    placement.delegate = newController
                    newPlacements.add(placement)
                }

                return ControllerUpgraded(newController)
            }
            else -> {
                (newController.applicationModule.jsEngine as JavascriptBridge).close()
                return ControllerNotUpgraded
            }
        }
    }

    /**
     * Rollback SDK to base
     * @param controller controller to upgrade
     */
    suspend fun rollbackController(controller: SdkController): UpgradeResult {
        DraraTixLog.v("Received SDK Rollback Message.")
        val storage = storageHelper as LocalFileChecker
        val deletedCorejs = withContext(storage.dispatcher) {
            storage.deleteCoreJsFile()
        }
        if (!deletedCorejs) {
            val error =
                """
                Rollback requested against base SDK
                """.trimIndent()
            errorCaptureController.sendClientError(
                ErrorType.HYPRErrorTypeSDKInternalError,
                error,
                3
            )
            return ControllerNotUpgraded
        }

        return upgradeController(controller, null)
    }

    /**
     * Attempts to fetch updates of JavaScript for instance of DraraTix
     *
     * @param url to fetch JavaScript from
     * @param timeout in milliseconds
     * @return a [JsUpgradeSuccess] containing updated JavaScript contents if successful or [JsUpgradeError] containing string error message
     */
    suspend fun fetchCoreJs(url: String, timeout: Long): JsResult {
        val networkRequest = NetworkRequest2(
            url,
            HttpRequestConfig(timeout.toInt()),
            "GET",
            networkController,
            responseHandler = ResponseHandler2()
        )

        val result: BaseResult = withContext(Dispatchers.IO) {
            networkRequest.sendRequest()
        }
        return if (result is HttpResult && result.getCode() in 200..299) {
            JsUpgradeSuccess(result.body as String)
        } else {
            JsUpgradeError()
        }
    }
}
