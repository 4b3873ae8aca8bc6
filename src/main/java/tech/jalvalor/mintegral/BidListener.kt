/*
 * Takes a single bid response from the ad SDK, checks it against a floor price and turns it into
 * an in-app bid or an error for the caller's callback. A winning bid gets a win notice and an
 * expiry time. A missing, unpriced or too-low bid gets a loss notice when a response exists, marks
 * the format through the adapter and sends a report.
 */
package tech.jalvalor.mintegral

import tech.jalvalor.s5.ZZS5
import android.content.Context
import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidLossCode
import com.mbridge.msdk.mbbid.out.BidResponsed
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.BidCallback
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.core.CrackleInAppBid

class BidListener(
    private val adapter: ZZS5,
    private val adFormat: AdFormat2,
    private val callback: BidCallback,
    private val minPrice: Double,
    private val context: Context,
    private val adUnitId: String,
    private val requestId: String,
) : BidListennning {
    /**
     * A failed bid request marks the format as called on the adapter, then reports error -1 with
     * the message, or an empty one if null.
     */
    override fun onFailed(message: String?) {
        adapter.updateAdFormatCalled(adFormat)
        callback.onError(AdsError(-1, message ?: ""))
    }

    override fun onSuccessed(response: BidResponsed?) {
        // The price is kept only if it is at least minPrice: 0.8 against 1.0 gives null, while 1.0
        // against 1.0 passes.
        val price = response?.price?.toDouble()?.takeIf { it >= minPrice }
        if (response != null && price != null) {
            // The win notice is sent before the bid is handed to the callback.
            response.sendWinNotice(context)
            // The bid stays valid for 50 minutes
            callback.onBid(
                CrackleInAppBid(
                    price,
                    System.currentTimeMillis() + (50 * 60000),
                    adapter.getName(),
                    response.bidToken,
                    adUnitId,
                    true,
                    requestId,
                )
            )

        } else {
            // This branch covers a null response, a null price and a price under the floor alike.
            adapter.updateAdFormatCalled(adFormat)
            // The loss notice can only be sent when a response object exists.
            response?.sendLossNotice(context, BidLossCode.bidPriceNotHighest())
            callback.onError(AdsError(-1, "Has no bid"))
            // The report query carries the response's string form, its raw price and the floor, so
            // the rejected values can be seen.
            ReportSender.send(
                adapter,
                ReportUrlBuilder.appendPrefix(adapter, StringBuilder("ssp=s"), "&core=1.2.3&sv="),
                "&av=1.2.3.1",
                CrackleAdManager,
                "p0=${response}&price=${response?.price}&c=${minPrice}"
            )
        }
    }
}
