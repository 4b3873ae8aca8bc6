/*
 * Builds a LogService for Dagger from a web log service and a database log service, each taken
 * from its own provider. get() asks both providers for a value on every call and hands them to
 * newInstance, so any sharing is decided by the providers. create and newInstance let wiring code
 * build the factory or the object directly.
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
public final class LogService_Factory implements Factory<LogService> {
  private final Provider<SdkLogWebService> sdkLogWebServiceProvider;

  private final Provider<SdkLogDatabaseService> sdkLogDatabaseServiceProvider;

  public LogService_Factory(Provider<SdkLogWebService> sdkLogWebServiceProvider,
      Provider<SdkLogDatabaseService> sdkLogDatabaseServiceProvider) {
    this.sdkLogWebServiceProvider = sdkLogWebServiceProvider;
    this.sdkLogDatabaseServiceProvider = sdkLogDatabaseServiceProvider;
  }

  @Override
  public LogService get() {
    // The web service is fetched before the database service, in the same order the LogService
    // constructor takes them.
    return newInstance(sdkLogWebServiceProvider.get(), sdkLogDatabaseServiceProvider.get());
  }

  public static LogService_Factory create(Provider<SdkLogWebService> sdkLogWebServiceProvider,
      Provider<SdkLogDatabaseService> sdkLogDatabaseServiceProvider) {
    return new LogService_Factory(sdkLogWebServiceProvider, sdkLogDatabaseServiceProvider);
  }

  public static LogService newInstance(SdkLogWebService sdkLogWebService,
      SdkLogDatabaseService sdkLogDatabaseService) {
    return new LogService(sdkLogWebService, sdkLogDatabaseService);
  }
}
