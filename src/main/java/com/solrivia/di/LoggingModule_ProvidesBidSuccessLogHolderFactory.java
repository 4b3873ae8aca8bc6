/*
 * Dagger factory with no dependencies that asks the LoggingModule for a BidSuccessLogHolder each
 * time get is called. There is no scope here, so any sharing of one holder must come from whoever
 * wraps this factory.
 */
package com.solrivia.di;

import com.solrivia.mobile.logservice.bidSuccessLogHolder.BidSuccessLogHolder;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes", "KotlinInternal", "KotlinInternalInJava"})
public final class LoggingModule_ProvidesBidSuccessLogHolderFactory
    implements Factory<BidSuccessLogHolder> {
  private final LoggingModule module;

  public LoggingModule_ProvidesBidSuccessLogHolderFactory(LoggingModule module) {
    this.module = module;
  }

  @Override
  public BidSuccessLogHolder get() {
    // Delegates to the static method so the null check is applied the same way on both paths.
    return providesBidSuccessLogHolder(module);
  }

  public static LoggingModule_ProvidesBidSuccessLogHolderFactory create(LoggingModule module) {
    return new LoggingModule_ProvidesBidSuccessLogHolderFactory(module);
  }

  // Rejects a null from the module with NullPointerException.
  public static BidSuccessLogHolder providesBidSuccessLogHolder(LoggingModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesBidSuccessLogHolder());
  }
}
