package com.braviria.internal

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

internal val DataModule = module {
  // Each resolution builds the path again, and nothing here creates the directory.
  factory(CacheDirQualifier) { androidApplication().cacheDir.resolve(DEFAULT_ADS_DIR_NAME) }
  factory(PrefsQualifier) { androidApplication().getSharedPreferences(APT_PREFS_NAME, MODE_PRIVATE) }
  // Same qualifier, different type: this yields a Lazy around a SharedPreferences the caller
  // passes as a parameter, not the one above.
  factory(PrefsQualifier) { lazyOf(it.get<SharedPreferences>()) }
  factory(CommonPrefsQualifier) { (context: Context) ->
    lazyOf(context.getSharedPreferences(COMMON_PREFS_NAME, MODE_PRIVATE))
  }
  single { EventTracker() }
  single { ConfigResolver(get()) }
  single { ConfigManager(get(),get(),get(),get()) }
  single { SdkState() }
  single {
    ActivityFlagChecker(get())
  }
  single {
    DeviceInfoProvider(get())
  }
  single {
    UserIdResolver(get())
  }
  single {
    GdprConsentChecker(get())
  }
  single {
    SessionManager(get())
  }
  single {
    PrefsProviderHolder(get())
  }
  factory { ParamsCollector(get(),get(),get(),get(), get()) }
  factory { UrlResolver() }
  factory { HttpRequestSender(get(),get()) }
  factory { MessageFileStore(get()) }
  factory { (context: Context) -> PrefsHolder(arrayOf(context.getSharedPreferences(
    APT_PREFS_NAME, MODE_PRIVATE))) }
  single { SendingQueue(get(),get(),get(),get(),get(), get()) }
  single {
    OmidSessionFactory(get())
  }
  single {
    WebSessionHelper(get(), get())
  }
  factory {
    AdvertisingIdProvider(get())
  }
  factory {
    ConfigProvider(get())
  }
  // The application context is kept so the repository holds no Activity.
  factory { (context: Context) -> ReferrerRepository(context.applicationContext) }
  // Parameters must be given in this order: context, then the string.
  factory { (context: Context, appId: String) -> IdProvider(context, appId) }
  factory { (context: Context, sdkKey: String) -> ConsentProvider(context, sdkKey) }
  factory { (context: Context, sdkKey: String) -> ConsentStore(context, sdkKey) }

  single { ProviderRegistry(get()) }

  // Built once; parameters passed on later resolutions are ignored.
  single { (context: Context, appId: String, sdkKey: String) ->
    ConnectionAwareIdStore(
      connectionOrNull = ConnectionPreferencesOrNull(context, appId, sdkKey),
      fallback = StableIdStore(
        globalPrefs = OrderedPrefsProvider.apt(context),
        appPrefs = OrderedPrefsProvider.perApp(context, appId, sdkKey),
      ),
    )
  }
}
