/*
 * Creates a new BannerAdController on every call, ignoring both the scope and the parameters.
 */
package com.braviria.internal

import koinparameter.KoinParameters
import koinscope.KoinScope

internal object FactoryDefinition : (KoinScope, KoinParameters) -> BannerAdController {
    override fun invoke(scope: KoinScope, parameterHolder: KoinParameters): BannerAdController {
        return BannerAdController()
    }
}
