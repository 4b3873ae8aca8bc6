/*
 * Creates DefaultEventService objects from a Context, a SendEventService and an
 * EventServiceParamsProvider, each held as a Dagger provider. get pulls one value from each
 * provider and forwards them to newInstance, which simply calls the constructor.
 * EventServiceParamsProvider_Factory produces the same type that paramsProvider supplies here, so
 * the two factories can be chained.
 */
package com.solrivia.mobile.eventService.eventService;

import android.content.Context;

import com.solrivia.mobile.eventService.EventServiceParamsProvider;
import com.solrivia.mobile.eventService.sendEventService.SendEventService;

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
public final class DefaultEventService_Factory implements Factory<DefaultEventService> {
  private final Provider<Context> contextProvider;

  private final Provider<SendEventService> sendEventServiceProvider;

  private final Provider<EventServiceParamsProvider> paramsProvider;

  public DefaultEventService_Factory(Provider<Context> contextProvider,
      Provider<SendEventService> sendEventServiceProvider,
      Provider<EventServiceParamsProvider> paramsProvider) {
    this.contextProvider = contextProvider;
    this.sendEventServiceProvider = sendEventServiceProvider;
    this.paramsProvider = paramsProvider;
  }

  @Override
  public DefaultEventService get() {
    // The three providers are queried in constructor order on every call, and each call returns a
    // new DefaultEventService.
    return newInstance(contextProvider.get(), sendEventServiceProvider.get(), paramsProvider.get());
  }

  public static DefaultEventService_Factory create(Provider<Context> contextProvider,
      Provider<SendEventService> sendEventServiceProvider,
      Provider<EventServiceParamsProvider> paramsProvider) {
    return new DefaultEventService_Factory(contextProvider, sendEventServiceProvider, paramsProvider);
  }

  public static DefaultEventService newInstance(Context context,
      SendEventService sendEventService, EventServiceParamsProvider params) {
    return new DefaultEventService(context, sendEventService, params);
  }
}
