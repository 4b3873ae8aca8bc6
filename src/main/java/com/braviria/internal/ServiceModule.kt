package com.braviria.internal

import org.koin.dsl.module

internal val ServiceModule = module {

  // One shared scope for everyone who resolves it.
  single { RepositoryCoroutineScope(get()) }

  // A fresh instance on every resolution.
  factory { RepositoryHolder(get()) }

  factory { BannerAdController() }
}
