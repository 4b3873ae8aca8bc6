/*
 * Loads a native ad for a LoadParams once the SDK has finished initializing, then wraps the
 * service result for the caller. The suspend load waits for init, injects LogService, BidService
 * and ResponseCache from the component, and fills in a device user id if the caller gave none. A
 * success becomes a NativeAdItem carrying the winning price; a failure is logged and returned as a
 * NativeAdFailure. The callback load runs that same suspend load from the main dispatcher.
 */
package com.solrivia.mobile.nativeads

import android.content.Context
import android.view.View
import com.solrivia.bidservice.BidService
import com.solrivia.bidservice.ResponseCache
import com.solrivia.credentials.LogService
import com.solrivia.credentials.SdkLog
import com.solrivia.mobile.SolriviaMobile
import com.solrivia.mobile.Initialization
import com.solrivia.mobile.LoadParams
import com.solrivia.mobile.ResponseData
import com.solrivia.mobile.UserIdProvider
import com.solrivia.mobile.credentialsHolder.CredentialsHolder
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NativeAd(context: Context) : NativeAdLoader<View> {

    /**
     * Held weakly; if the context has been collected, the device user id lookup is skipped and
     * userId stays null.
     */
    private val contextRef = WeakReference(context)

    /**
     * Filled only by the inject call inside load; reading these fields before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var logService: LogService

    @Inject
    lateinit var bidService: BidService

    @Inject
    lateinit var responseCache: ResponseCache

    // bidService - dependency from dagger

    private val nativeAdService by lazy {
        // Built on first use, which happens inside load after injection, so bidService is already
        // set here.
        NativeAdService(
            bidService = bidService,
            credentialsHolder = CredentialsHolder,
        )
    }

    private val sessionId by lazy {
        // Computed once, on the first failure that logs it; null when the credentials or their
        // native format config are absent.
        CredentialsHolder.credentialsResponse?.nativeAdFormatConfig?.generateSessionId()
    }

    override suspend fun load(loadParams: LoadParams): NativeAdResult<View> {
        return withContext(Dispatchers.IO) {
            SolriviaMobile.awaitInit()

            // If the component is null, nothing is injected and the lateinit fields stay unset.
            Initialization.solriviaMobileComponent?.let {
                it.inject(this@NativeAd)
            }

            // fall back to the device user id when none was given
            when(val serviceResult = nativeAdService.load(
                loadParams.copy(
                    userId = loadParams.userId ?: contextRef.get()?.let { UserIdProvider.getUserId(it) },
                )
            )) {
                is NativeAdServiceSuccess -> {
                    // The price is null when the bid response has no winning bid.
                    NativeAdSuccess(
                        responseData = ResponseData(
                            price = serviceResult.bidResponse.winningBid?.price,
                        ),
                        nativeAdItem = NativeAdItem(
                            loadParams = serviceResult.loadParams,
                            nativeAdData = serviceResult.nativeAdData,
                            visibilityDetectorBuilder = AndroidVisibilityDetector.Builder(),
                            responseCache = responseCache,
                        )
                    )
                }
                is NativeAdServiceFailure -> {
                    logService.send(
                        SdkLog(
                            error = SdkLog.Error(72414),
                            providerId = 1,
                            waterfallIndex = -2,
                            sessionId = sessionId,
                            format = "native",
                        )
                    )
                    NativeAdFailure(serviceResult.error)
                }
            }
        }
    }

    /**
     * async load of native ads
     * @param callback A callback to receive a NativeAdResult object.
     */
    override fun load(loadParams: LoadParams, callback: (result: NativeAdResult<View>) -> Unit) {
        // The callback runs on the main thread, while the suspend load moves the request work onto
        // IO.
        CoroutineScope(Dispatchers.Main).launch {
            val result = load(loadParams)
            callback(result)
        }
    }
}
