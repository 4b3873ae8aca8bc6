package tech.jalvalor.cracklertbsdk

import androidx.annotation.Keep

/** The ad format of a bid request; [format] is sent to the bid server in the "Adf" header. */
@Keep
enum class AdType(val format: String) {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    REWARDED("rewarded"),
    NATIVE("native")
}
