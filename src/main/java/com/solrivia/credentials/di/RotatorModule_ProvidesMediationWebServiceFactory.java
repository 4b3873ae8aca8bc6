/*
 * Produces a MediationWebService by fetching an HttpClient and an SdkConfigProvider from their
 * providers and handing them to RotatorModule.providesMediationWebService. The factory holds only
 * the module and the two providers. Each get() asks both providers again and calls the module
 * once, keeping nothing itself. create and the constructor are equivalent, and the static method
 * lets other code run the same module call with arguments it has already resolved.
 */
package com.solrivia.credentials.di;

import com.solrivia.credentials.MediationWebService;
import com.solrivia.credentials.SdkConfigProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.ktor.client.HttpClient;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class RotatorModule_ProvidesMediationWebServiceFactory implements Factory<MediationWebService> {
  private final RotatorModule module;

  private final Provider<HttpClient> httpClientProvider;

  private final Provider<SdkConfigProvider> sdkConfigProvider;

  public RotatorModule_ProvidesMediationWebServiceFactory(RotatorModule module,
      Provider<HttpClient> httpClientProvider, Provider<SdkConfigProvider> sdkConfigProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.sdkConfigProvider = sdkConfigProvider;
  }

  @Override
  public MediationWebService get() {
    return providesMediationWebService(module, httpClientProvider.get(), sdkConfigProvider.get());
  }

  public static RotatorModule_ProvidesMediationWebServiceFactory create(RotatorModule module,
      Provider<HttpClient> httpClientProvider, Provider<SdkConfigProvider> sdkConfigProvider) {
    return new RotatorModule_ProvidesMediationWebServiceFactory(module, httpClientProvider, sdkConfigProvider);
  }

  public static MediationWebService providesMediationWebService(RotatorModule instance,
      HttpClient httpClient, SdkConfigProvider sdkConfigProvider) {
    // A null from the module surfaces here as a NullPointerException, not later wherever the
    // service is first used.
    return Preconditions.checkNotNullFromProvides(instance.providesMediationWebService(httpClient, sdkConfigProvider));
  }
}
