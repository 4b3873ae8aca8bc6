/*
 * Creates the shared Koin application at most once, using double-checked locking on
 * AdsServiceHolder.instance. Later calls are ignored, even when they pass a different declaration.
 */
package com.braviria.internal

import org.koin.dsl.KoinAppDeclaration
import org.koin.dsl.koinApplication

object KoinInitializer {
    fun initKoin(appDeclaration: KoinAppDeclaration) {
        if (AdsServiceHolder.configProvider == null) {
            synchronized(AdsServiceHolder.instance) {
                if (AdsServiceHolder.configProvider == null) {
                    AdsServiceHolder.configProvider = koinApplication(appDeclaration)
                }
            }
        }
    }
}
