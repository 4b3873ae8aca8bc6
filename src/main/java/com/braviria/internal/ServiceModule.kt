package com.braviria.internal

import org.koin.dsl.module

internal val ServiceModule = module {

  // One shared scope for everyone who resolves it.
  single { RepositoryCoroutineScope() }

  // A fresh instance on every resolution.
  factory { AdUseCase() }

  factory { BannerAdController(get(), get()) }
}
