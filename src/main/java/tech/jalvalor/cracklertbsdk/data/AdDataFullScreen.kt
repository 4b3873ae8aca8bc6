package tech.jalvalor.cracklertbsdk.data

import androidx.annotation.Keep
import config.ConfigParams

@Keep
data class AdDataFullScreen(
    val cpm: Double,
    val cur: String,
    val configParams: ConfigParams?
)
