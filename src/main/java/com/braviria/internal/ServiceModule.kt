package com.braviria.internal

import android.os.Handler
import android.os.Looper
import java.util.WeakHashMap
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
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

  // What a shown ad resolves: the full-screen view model (bid id, reward flag, as BidRewardedLoader passes them),
  // the banner's (bid id), the popup chrome client, and the banner's visibility tracker and orientation detector.
  viewModel { (bidId: String, withReward: Boolean) ->
    VideoViewModel(androidApplication(), bidId, get(PrefsKeys.DEFAULT_ADS_DIR_NAME), get(), withReward)
  }
  viewModel { (bidId: String) -> BidAdsRequest(androidApplication(), bidId, get(PrefsKeys.DEFAULT_ADS_DIR_NAME), get()) }
  factory { PopupWebChromeClient() }
  factory { ViewVisibilityTracker(androidContext(), WeakHashMap(10), Handler(Looper.getMainLooper())) }
  factory { (banner: BannerAdView2) -> BridgeFactory(banner)() }
}
