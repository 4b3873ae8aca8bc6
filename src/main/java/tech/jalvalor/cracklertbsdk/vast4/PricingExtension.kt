package tech.jalvalor.cracklertbsdk.vast4

import kotlinx.parcelize.Parcelize

/**
 * VAST pricing extension.
 */
@Parcelize
public data class PricingExtension(
    public val model: PricingModel,
    public val currency: String,
    public val value: Double,
    public val sourceLayer: Int
) : AdExtension()
