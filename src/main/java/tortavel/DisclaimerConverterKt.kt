/*
 * Converts a native ad asset's disclaimer into a Schedule holding its text and its percent, passed
 * through a0 with 100f and 0f. A missing disclaimer or any exception gives null.
 */
package tortavel

import com.explorestack.protobuf.adcom.Ad
import io.bidmachine.util.a0
import nativeassets.Schedule

class DisclaimerConverter {
    fun convertDisclaimer(asset: Ad.Display.Native.Asset): Schedule? {
        return runCatching {
            if (asset.hasDisclaimer()) {
                val disclaimer = asset.disclaimer
                Schedule(
                    text = disclaimer.text,
                    percent = disclaimer.percent.a0(100f, 0.0f)
                )
            } else {
                null
            }
        }.getOrElse { null }
    }
}
