/*
 * Dagger factory that maps the concrete DefaultLogService to the LogService interface through
 * LoggingModule.providesLogService. On each get call it pulls a DefaultLogService from its
 * provider and passes it to the module, which picks what is returned as the LogService.
 */
package com.solrivia.di;

import com.solrivia.mobile.logservice.DefaultLogService;
import com.solrivia.mobile.logservice.LogService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes", "KotlinInternal", "KotlinInternalInJava"})
public final class LoggingModule_ProvidesLogServiceFactory implements Factory<LogService> {
  private final LoggingModule module;
  // Consulted once per get call, so a new or shared instance depends on how this provider is
  // wired.
  private final Provider<DefaultLogService> defaultLogServiceProvider;

  public LoggingModule_ProvidesLogServiceFactory(
      LoggingModule module, Provider<DefaultLogService> defaultLogServiceProvider) {
    this.module = module;
    this.defaultLogServiceProvider = defaultLogServiceProvider;
  }

  @Override
  public LogService get() {
    // The DefaultLogService is resolved before the module is called, so any failure in building it
    // surfaces here.
    return providesLogService(module, defaultLogServiceProvider.get());
  }

  public static LoggingModule_ProvidesLogServiceFactory create(
      LoggingModule module, Provider<DefaultLogService> defaultLogServiceProvider) {
    return new LoggingModule_ProvidesLogServiceFactory(module, defaultLogServiceProvider);
  }

  // A null from the module throws NullPointerException.
  public static LogService providesLogService(LoggingModule instance, DefaultLogService defaultLogService) {
    return Preconditions.checkNotNullFromProvides(instance.providesLogService(defaultLogService));
  }
}
