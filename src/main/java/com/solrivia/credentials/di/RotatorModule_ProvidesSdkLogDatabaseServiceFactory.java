/*
 * Creates an SdkLogDatabaseService from a Context through
 * RotatorModule.providesSdkLogDatabaseService. It needs only the one provider. get() reads that
 * provider and calls the module on every invocation, leaving single-instance behaviour to whoever
 * wraps the factory. The static helper lets a caller that already holds a Context skip the
 * provider.
 */
package com.solrivia.credentials.di;

import android.content.Context;

import com.solrivia.credentials.SdkLogDatabaseService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class RotatorModule_ProvidesSdkLogDatabaseServiceFactory implements Factory<SdkLogDatabaseService> {
  private final RotatorModule module;

  private final Provider<Context> contextProvider;

  public RotatorModule_ProvidesSdkLogDatabaseServiceFactory(RotatorModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SdkLogDatabaseService get() {
    return providesSdkLogDatabaseService(module, contextProvider.get());
  }

  public static RotatorModule_ProvidesSdkLogDatabaseServiceFactory create(RotatorModule module,
      Provider<Context> contextProvider) {
    return new RotatorModule_ProvidesSdkLogDatabaseServiceFactory(module, contextProvider);
  }

  public static SdkLogDatabaseService providesSdkLogDatabaseService(RotatorModule instance,
      Context context) {
    // If the module returns null, checkNotNullFromProvides throws a NullPointerException here, so
    // callers of get() never receive null.
    return Preconditions.checkNotNullFromProvides(instance.providesSdkLogDatabaseService(context));
  }
}
