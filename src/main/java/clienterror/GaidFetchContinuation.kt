/*
 * Fetches the advertising ID for a Range through its fetcher, cast to GaidFetcherImpl. On success
 * it stores the ID and the limit-ad-tracking flag, and otherwise it only logs.
 */
package clienterror

import android.content.Context
import com.draratix.android.sdk.utility.DraraTixLog
import sdkcore.GaidFetcherImpl
import sdkcore.GaidSuccess
import sdkcore.StatusBuilder

suspend fun Range.fetchGaid(context: Context) {
    when (val gaidResult = (gaidFetcher as GaidFetcherImpl).fetchAdvertisingId(context)) {
        is GaidSuccess -> {
            gaid = gaidResult.gaid
            limitAdTracking = gaidResult.limitAdTracking
        }
        is StatusBuilder -> DraraTixLog.d("gaid fetched failed")
    }
}
