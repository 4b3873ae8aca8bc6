/*
 * Builds a CredentialsService by reading a Context and a MediationWebService from their providers
 * and passing both to RotatorModule.providesCredentialsService. get() resolves both dependencies
 * again on every call and keeps no instance of its own, so whether callers see one service or many
 * depends on how this factory is wrapped. The static providesCredentialsService does the module
 * call for get() and for any caller that already holds the arguments, and it rejects a null
 * result.
 */
package com.solrivia.credentials.di;

import android.content.Context;

import com.solrivia.credentials.CredentialsService;
import com.solrivia.credentials.MediationWebService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class RotatorModule_ProvidesCredentialsServiceFactory implements Factory<CredentialsService> {
  private final RotatorModule module;

  private final Provider<Context> contextProvider;

  private final Provider<MediationWebService> mediationWebServiceProvider;

  public RotatorModule_ProvidesCredentialsServiceFactory(RotatorModule module,
      Provider<Context> contextProvider, Provider<MediationWebService> mediationWebServiceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.mediationWebServiceProvider = mediationWebServiceProvider;
  }

  @Override
  public CredentialsService get() {
    return providesCredentialsService(module, contextProvider.get(), mediationWebServiceProvider.get());
  }

  public static RotatorModule_ProvidesCredentialsServiceFactory create(RotatorModule module,
      Provider<Context> contextProvider, Provider<MediationWebService> mediationWebServiceProvider) {
    return new RotatorModule_ProvidesCredentialsServiceFactory(module, contextProvider, mediationWebServiceProvider);
  }

  public static CredentialsService providesCredentialsService(RotatorModule instance,
      Context context, MediationWebService mediationWebService) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null,
    // so a null never enters the graph.
    return Preconditions.checkNotNullFromProvides(instance.providesCredentialsService(context, mediationWebService));
  }
}
