package com.braviria.internal

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class ShowAdFailedMessage(
    private val owner: AbstractAd,
) : Lambda<String>(0), Function0<String> {
    /**
     * With no bid, the template prints "null".
     */
    override fun invoke() = "Couldn't show advertising: ${owner.bid?.idBid}"
}
