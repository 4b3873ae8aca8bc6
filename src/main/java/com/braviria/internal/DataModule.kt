package com.braviria.internal

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import javax.inject.Provider
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

internal val DataModule = module {
  // Each resolution builds the path again, and nothing here creates the directory.
  // The directory AdCacheManager.getAdsDirectory fills: one folder of cached files per bid.
  factory(PrefsKeys.DEFAULT_ADS_DIR_NAME) { androidApplication().getDir("braviria", MODE_PRIVATE).resolve("ads") }
  factory(PrefsKeys.APT_PREFS_NAME) { androidApplication().getSharedPreferences(APT_PREFS_NAME, MODE_PRIVATE) }
  // Same qualifier, different type: this yields a Lazy around a SharedPreferences the caller
  // passes as a parameter, or around the one above when none is passed.
  factory(PrefsKeys.APT_PREFS_NAME) { lazyOf(it.getOrNull<SharedPreferences>() ?: get(PrefsKeys.APT_PREFS_NAME)) }
  factory(PrefsKeys.COMMON_PREFS_NAME) { (context: Context) ->
    lazyOf(context.getSharedPreferences(context.packageName + COMMON_PREFS_NAME, MODE_PRIVATE))
  }
  single { EventTracker(get(), get()) }
  single { ConfigResolver(get()) }
  single { ConfigManager(get(), get(), get()) }
  single { SdkState() }
  single {
    ActivityFlagChecker(androidContext(), get(PrefsKeys.APT_PREFS_NAME))
  }
  single {
    DeviceInfoProvider(androidContext(), get(), get(), get())
  }
  single {
    UserIdResolver(get())
  }
  single {
    GdprConsentChecker(get(PrefsKeys.COMMON_PREFS_NAME) { parametersOf(androidContext()) })
  }
  single {
    SessionManager(get(), get(), get(PrefsKeys.APT_PREFS_NAME))
  }
  single {
    PrefsProviderHolder(get(PrefsKeys.APT_PREFS_NAME))
  }
  factory {
    ParamsCollector(get(AptKeys.APP_KEY_NAME), get(), get(), get(), get(), get(), get(),
      Provider { get<SessionManager>().session }, Provider { get<SessionManager>().cachedSession }, get())
  }
  factory { UrlResolver(get(), get()) }
  factory { HttpRequestSender(get()) }
  factory { MessageFileStore(androidContext()) }
  factory { PrefsHolder(get(PrefsKeys.APT_PREFS_NAME)) }
  single { SendingQueue(get(), get(), get(), get(), get(), get(), MainThreads.ioDispatcher.value) }
  single {
    OmidSessionFactory
  }
  single { DeviceCheckInitializer() }
  factory {
    AdvertisingIdProvider(androidContext())
  }
  factory {
    ConfigProvider(get())
  }
  // The application context is kept so the repository holds no Activity.
  factory { ReferrerRepository(androidContext().applicationContext) }
  factory { IdProvider(androidContext()) }
  factory { ConsentProvider(androidContext()) }
  factory { ConsentStore(androidContext()) }
  factory { OaidProvider(androidContext()) }

  // The registry holds each identifier source that resolves here.
  single { IdentifierMapFactory(this, it) }

  single { ConnectionAwareIdStore(androidContext()) }
}

/** The SDK's preferences file and the suffix of the app's default one. */
internal const val APT_PREFS_NAME = "braviria"
internal const val COMMON_PREFS_NAME = "_preferences"
