package tech.jalvalor.cracklertbsdk.data

import androidx.annotation.Keep
import config.ConfigParams

@Keep
data class AdData(
    val cpm: Double,
    val width: Int,
    val height: Int,
    val expiry: Int,
    val dpName: String,
    val configParams: ConfigParams?
)
