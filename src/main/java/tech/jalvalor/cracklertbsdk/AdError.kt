package tech.jalvalor.cracklertbsdk

import androidx.annotation.Keep

/** Why an RTB ad failed to load: a numeric code and a message. */
@Keep
data class AdError(val code: Int, val message: String)
