package com.braviria.internal

import M4.b
import v4.a
import v4.c

internal class BraviriaKoinStarter(private val appKey: String, private val setup: BraviriaSdk) :
    (A4.b_2) -> Unit {

    override fun invoke(koinApplication: A4.b_2) {
        koinApplication.d(LogDisplayAdapter())

        // appKey, context, config and params are registered before the shared modules passed at
        // 209.
        koinApplication.b().i(listOf(b(false) {
            single { BraviriaHost2(appKey = appKey) }
        }))

        val context = setup.context

        koinApplication.a(context)

        koinApplication.b().i(listOf(b(false) {
            single { setup.config }
        }))

        koinApplication.b().i(listOf(b(false) {
            single { setup.params }
        }))

        koinApplication.c()

        // These four modules go in together, after the per-instance values above.
        koinApplication.f(
            PrefsKeys.module,
            AptKeys.module,
            WebFileLoaderConstants.module,
            ModuleHolder.module
        )

        koinApplication.a()
    }
}
