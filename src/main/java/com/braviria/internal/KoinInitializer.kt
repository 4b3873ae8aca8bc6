package com.braviria.internal

object KoinInitializer {
    /**
     * Double-checked locking: concurrent callers create the container only once.
     */
    fun initKoin(appDeclaration: KoinAppDeclaration) {
        if (AdsServiceHolder.koinApp == null) {
            synchronized(AdsServiceHolder) {
                if (AdsServiceHolder.koinApp == null) {
                    AdsServiceHolder.koinApp = AppContainer.Factory.create(appDeclaration)
                }
            }
        }
    }
}
