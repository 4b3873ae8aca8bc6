package com.braviria.internal

import org.koin.dsl.module

internal val ServiceModule = module {

  // One shared scope for everyone who resolves it.
  single { RepositoryCoroutineScope(get()) }

  // A fresh instance on every resolution.
  factory { RepositoryHolder(get()) }

  factory { BannerAdController() }

  // The JS bridges each web view gets: full-screen ads also drive the video player.
  factory<List<WebViewBridge>>(AptKeys.ADS_INJECTION_NAME) { listOf(AdWebBridge(), AptEventBridge(), VideoJsBridge()) }
  factory<List<WebViewBridge>>(AptKeys.BANNER_INJECTIONS_NAME) { listOf(AdWebBridge(), AptEventBridge()) }
}
