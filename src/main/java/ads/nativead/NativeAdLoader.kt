/*
 * Loads a native ad for a placement with no ad markup and a regular auction type.
 */
package ads.nativead

import ads.config.AuctionType
import android.content.Context
import com.opera.ads.nativead.NativeAdListener

object NativeAdLoader {
    @JvmStatic
    fun load(context: Context, placementId: String, listener: NativeAdListener) {
        NativeAd2.load(context, placementId, null, AuctionType.REGULAR, listener)
    }
}
