/*
 * Supplies SessionLoggerService objects for Dagger, each built around a LogService taken from the
 * held provider when get() runs.
 */
package com.solrivia.credentials;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SessionLoggerService_Factory implements Factory<SessionLoggerService> {
  private final Provider<LogService> logServiceProvider;

  public SessionLoggerService_Factory(Provider<LogService> logServiceProvider) {
    this.logServiceProvider = logServiceProvider;
  }

  @Override
  public SessionLoggerService get() {
    // A new SessionLoggerService is made on every call; whether the LogService inside it is shared
    // depends on how its provider is scoped.
    return newInstance(logServiceProvider.get());
  }

  public static SessionLoggerService_Factory create(
      Provider<LogService> logServiceProvider) {
    return new SessionLoggerService_Factory(logServiceProvider);
  }

  /**
   * Lets callers that already hold a LogService skip the provider.
   */
  public static SessionLoggerService newInstance(LogService logService) {
    return new SessionLoggerService(logService);
  }
}
