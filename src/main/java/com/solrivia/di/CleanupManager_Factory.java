/*
 * Builds CleanupManager objects for Dagger from three dependencies: a LogService, a bid success
 * log holder and a ping scheduler. The providers are stored at construction, and get() queries
 * each once per call, in that order, before newInstance passes the results to the CleanupManager
 * constructor. This LogService is the one in the mobile logservice package, not the credentials
 * one, so a provider from the credentials factories does not fit here.
 */
package com.solrivia.di;

import com.solrivia.mobile.logservice.LogService;
import com.solrivia.mobile.logservice.bidSuccessLogHolder.BidSuccessLogHolder;
import com.solrivia.mobile.pingScheduler.PingScheduler;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CleanupManager_Factory implements Factory<CleanupManager> {
  private final Provider<LogService> logServiceProvider;

  private final Provider<BidSuccessLogHolder> bidSuccessLogHolderProvider;

  private final Provider<PingScheduler> pingSchedulerProvider;

  public CleanupManager_Factory(Provider<LogService> logServiceProvider,
      Provider<BidSuccessLogHolder> bidSuccessLogHolderProvider,
      Provider<PingScheduler> pingSchedulerProvider) {
    this.logServiceProvider = logServiceProvider;
    this.bidSuccessLogHolderProvider = bidSuccessLogHolderProvider;
    this.pingSchedulerProvider = pingSchedulerProvider;
  }

  @Override
  public CleanupManager get() {
    // Nothing is cached, so each call yields a separate CleanupManager unless the providers return
    // shared instances.
    return newInstance(logServiceProvider.get(), bidSuccessLogHolderProvider.get(), pingSchedulerProvider.get());
  }

  public static CleanupManager_Factory create(Provider<LogService> logServiceProvider,
      Provider<BidSuccessLogHolder> bidSuccessLogHolderProvider,
      Provider<PingScheduler> pingSchedulerProvider) {
    return new CleanupManager_Factory(logServiceProvider, bidSuccessLogHolderProvider, pingSchedulerProvider);
  }

  public static CleanupManager newInstance(LogService logService,
      BidSuccessLogHolder bidSuccessLogHolder, PingScheduler pingScheduler) {
    return new CleanupManager(logService, bidSuccessLogHolder, pingScheduler);
  }
}
