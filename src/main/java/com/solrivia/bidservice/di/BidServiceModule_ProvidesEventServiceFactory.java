/*
 * Dagger factory that builds the EventService binding from a Context, a SendEventService and an
 * EventServiceParamsProvider through BidServiceModule.providesEventService. All three providers
 * are resolved on each get call, in that order, before the module method runs, and the factory
 * keeps no result.
 */
package com.solrivia.bidservice.di;

import android.content.Context;

import com.solrivia.mobile.eventService.EventServiceParamsProvider;
import com.solrivia.mobile.eventService.eventService.EventService;
import com.solrivia.mobile.eventService.sendEventService.SendEventService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class BidServiceModule_ProvidesEventServiceFactory implements Factory<EventService> {
  private final BidServiceModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SendEventService> sendEventServiceProvider;

  /**
   * This is a Dagger Provider of EventServiceParamsProvider, not the params provider itself; get
   * unwraps it before calling the module.
   */
  private final Provider<EventServiceParamsProvider> paramsProvider;

  public BidServiceModule_ProvidesEventServiceFactory(BidServiceModule module,
      Provider<Context> contextProvider, Provider<SendEventService> sendEventServiceProvider,
      Provider<EventServiceParamsProvider> paramsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sendEventServiceProvider = sendEventServiceProvider;
    this.paramsProvider = paramsProvider;
  }

  @Override
  public EventService get() {
    return providesEventService(module, contextProvider.get(), sendEventServiceProvider.get(), paramsProvider.get());
  }

  /**
   * Forwards to the constructor, and no provider is queried yet.
   */
  public static BidServiceModule_ProvidesEventServiceFactory create(BidServiceModule module,
      Provider<Context> contextProvider, Provider<SendEventService> sendEventServiceProvider,
      Provider<EventServiceParamsProvider> paramsProvider) {
    return new BidServiceModule_ProvidesEventServiceFactory(module, contextProvider, sendEventServiceProvider, paramsProvider);
  }

  public static EventService providesEventService(BidServiceModule instance, Context context,
      SendEventService sendEventService, EventServiceParamsProvider paramsProvider) {
    // A null from the module method is rejected with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesEventService(context, sendEventService, paramsProvider));
  }
}
