/*
 * Wraps the fragment's "bid_id" argument as Koin parameters. A missing argument bundle or a
 * missing bid id throws instead of passing null on.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal class BidIdReader(private val fragment: AdWebFragment) : () -> ParametersHolder {

    override fun invoke(): ParametersHolder {
        val bidId = requireNotNull(fragment.requireArguments().getString("bid_id"))
        return parametersOf(bidId)
    }
}
