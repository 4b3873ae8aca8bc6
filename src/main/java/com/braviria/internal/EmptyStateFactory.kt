/*
 * Koin factory that ignores its scope and parameters and returns a new OmidSessionFactory on each
 * call.
 */
package com.braviria.internal

import koinparameters.KoinParameters
import koinscope.KoinScope

internal object EmptyStateFactory : (KoinScope, KoinParameters) -> OmidSessionFactory {
    override fun invoke(scope: KoinScope, params: KoinParameters): OmidSessionFactory =
        OmidSessionFactory()
}
