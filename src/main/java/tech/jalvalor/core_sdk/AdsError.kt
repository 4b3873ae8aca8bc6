package tech.jalvalor.core_sdk

import androidx.annotation.Keep

/** An ad error as the SDK hands it to its listeners: a code and a readable message. */
@Keep
data class AdsError(val code: Int, val message: String)
