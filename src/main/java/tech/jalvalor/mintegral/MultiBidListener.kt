/*
 * Handles one bid response for one ad format within a multi-format request, using the same floor
 * check as the single-format listener. A bid at or above minPrice gets a win notice and is passed
 * on with the bid token paired with its format. The request id is taken from the map entry's
 * value. Any other outcome marks the format, sends a loss notice if a response exists, reports an
 * error and sends a report.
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

class MultiBidListener(
    private val adapter: ZZS5,
    private val adFormat: AdFormat2,
    private val callback: BidCallback,
    private val minPrice: Double,
    private val context: Context,
    private val adUnitId: String,
    private val entry: Map.Entry<AdFormat2, String>,
) : BidListennning {
    /**
     * On failure the format is marked as called before error -1 is reported, so each format's
     * failure is recorded on its own.
     */
    override fun onFailed(message: String?) {
        adapter.updateAdFormatCalled(adFormat)
        callback.onError(AdsError(-1, message ?: ""))
    }

    override fun onSuccessed(response: BidResponsed?) {
        // A null response, a null price or a price under minPrice all give null here and take the
        // loss path.
        val price = response?.price?.toDouble()?.takeIf { it >= minPrice }
        if (response != null && price != null) {
            // The win notice goes out before the callback sees the bid.
            response.sendWinNotice(context)
            // The bid stays valid for 50 minutes
            callback.onBid(
                CrackleInAppBid(
                    price,
                    System.currentTimeMillis() + (50 * 60000),
                    adapter.getName(),
                    listOf(
                        response.bidToken,
                        adFormat,
                    ),
                    adUnitId,
                    true,
                    entry.value,
                )
            )

        } else {
            // This marks only this listener's format, leaving the other formats in the same
            // request untouched.
            adapter.updateAdFormatCalled(adFormat)
            response?.sendLossNotice(context, BidLossCode.bidPriceNotHighest())
            callback.onError(AdsError(-1, "Has no bid"))
            // The report query holds the response's string form, its raw price and the floor used.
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
