/*
 * Builds EventServiceParamsProvider objects from an Android Context, a DeviceDataService and an
 * AppDataService supplied by Dagger providers. Each get call fetches the three values and passes
 * them to newInstance, which calls the constructor directly. create is the static entry point that
 * wraps the providers in a new factory.
 */
package com.solrivia.mobile.eventService;

import android.content.Context;

import com.solrivia.bidservice.AppDataService;
import com.solrivia.bidservice.DeviceDataService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EventServiceParamsProvider_Factory implements Factory<EventServiceParamsProvider> {
  private final Provider<Context> contextProvider;

  private final Provider<DeviceDataService> deviceDataProvider;

  private final Provider<AppDataService> appDataProvider;

  public EventServiceParamsProvider_Factory(Provider<Context> contextProvider,
      Provider<DeviceDataService> deviceDataProvider, Provider<AppDataService> appDataProvider) {
    this.contextProvider = contextProvider;
    this.deviceDataProvider = deviceDataProvider;
    this.appDataProvider = appDataProvider;
  }

  // Nothing is cached here, so every call constructs a new EventServiceParamsProvider, and reuse
  // of one instance depends on how the caller holds the result.
  @Override
  public EventServiceParamsProvider get() {
    return newInstance(contextProvider.get(), deviceDataProvider.get(), appDataProvider.get());
  }

  public static EventServiceParamsProvider_Factory create(Provider<Context> contextProvider,
      Provider<DeviceDataService> deviceDataProvider, Provider<AppDataService> appDataProvider) {
    return new EventServiceParamsProvider_Factory(contextProvider, deviceDataProvider, appDataProvider);
  }

  // The arguments follow the constructor's order: context, device data, app data.
  public static EventServiceParamsProvider newInstance(Context context,
      DeviceDataService deviceData, AppDataService appData) {
    return new EventServiceParamsProvider(context, deviceData, appData);
  }
}
