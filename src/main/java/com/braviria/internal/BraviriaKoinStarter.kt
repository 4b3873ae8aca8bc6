/*
 * Sets up a Koin application for the SDK. It installs the logger, then registers the app key, the
 * Android context, and the SDK's config and params as singletons. After that it loads file
 * properties and the main modules, and finally creates eager instances.
 */
package com.braviria.internal

import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidFileProperties
import org.koin.core.KoinApplication
import org.koin.dsl.module

internal class BraviriaKoinStarter(private val appKey: String, private val setup: BraviriaSdk) :
    (KoinApplication) -> Unit {

    override fun invoke(koinApplication: KoinApplication) {
        // Set before any module loading, so the loading steps below are logged through this
        // adapter.
        koinApplication.logger(LogDisplayAdapter())

        koinApplication.koin.loadModules(listOf(module(false) {
            single(AptKeys.APP_KEY_NAME) { appKey }
        }))

        val context = setup.appContext

        koinApplication.androidContext(context)

        koinApplication.koin.loadModules(listOf(module(false) {
            single { setup.config }
        }))

        koinApplication.koin.loadModules(listOf(module(false) {
            single { setup.params }
        }))

        koinApplication.androidFileProperties()

        koinApplication.modules(
            DataModule,
            AptKeys.module,
            WebFileLoaderConstants.module,
            ServiceModule
        )

        // Runs last, so that eager singletons can resolve every definition loaded above.
        koinApplication.createEagerInstances()
    }
}
