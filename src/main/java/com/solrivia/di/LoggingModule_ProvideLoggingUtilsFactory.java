/*
 * Dagger factory that builds a LoggingUtils from two dependencies, a LogService and a
 * BidSuccessLogHolder, and passes both to the LoggingModule's provideLoggingUtils method. The
 * factory is unscoped, so each get call asks both providers again and calls the module again;
 * nothing is cached here.
 */
package com.solrivia.di;

import com.solrivia.mobile.logservice.LogService;
import com.solrivia.mobile.logservice.LoggingUtils;
import com.solrivia.mobile.logservice.bidSuccessLogHolder.BidSuccessLogHolder;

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
public final class LoggingModule_ProvideLoggingUtilsFactory implements Factory<LoggingUtils> {
  private final LoggingModule module;

  // Resolved only inside get, not at construction, so the dependency can be wired before it is
  // ready.
  private final Provider<LogService> logServiceProvider;

  private final Provider<BidSuccessLogHolder> bidSuccessLogHolderProvider;

  public LoggingModule_ProvideLoggingUtilsFactory(
          LoggingModule module,
          Provider<LogService> logServiceProvider,
          Provider<BidSuccessLogHolder> bidSuccessLogHolderProvider) {
    this.module = module;
    this.logServiceProvider = logServiceProvider;
    this.bidSuccessLogHolderProvider = bidSuccessLogHolderProvider;
  }

  @Override
  public LoggingUtils get() {
    // Java evaluates arguments left to right, so the log service is fetched before the bid holder
    // on each call.
    return provideLoggingUtils(
            module, logServiceProvider.get(), bidSuccessLogHolderProvider.get());
  }

  // Only stores its arguments; nothing is resolved until get is called.
  public static LoggingModule_ProvideLoggingUtilsFactory create(
          LoggingModule module,
          Provider<LogService> logServiceProvider,
          Provider<BidSuccessLogHolder> bidSuccessLogHolderProvider) {
    return new LoggingModule_ProvideLoggingUtilsFactory(
            module, logServiceProvider, bidSuccessLogHolderProvider);
  }

  // Static so callers holding plain instances can use it without a factory; a null result from the
  // module throws NullPointerException.
  public static LoggingUtils provideLoggingUtils(
          LoggingModule instance,
          LogService logService,
          BidSuccessLogHolder bidSuccessLogHolder) {
    return Preconditions.checkNotNullFromProvides(instance.provideLoggingUtils(logService, bidSuccessLogHolder));
  }
}
