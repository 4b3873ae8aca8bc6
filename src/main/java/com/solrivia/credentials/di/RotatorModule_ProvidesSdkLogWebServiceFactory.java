/*
 * Turns an HttpClient and an SdkConfigProvider into an SdkLogWebService through
 * RotatorModule.providesSdkLogWebService. It takes the same two dependency types as the mediation
 * web service factory. In the component both factories are given the same memoized providers, so
 * the two web services share one client and one config object. get() resolves the providers and
 * calls the module afresh each time, while the static method holds the module call and its null
 * check.
 */
package com.solrivia.credentials.di;

import com.solrivia.credentials.SdkConfigProvider;
import com.solrivia.credentials.SdkLogWebService;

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
public final class RotatorModule_ProvidesSdkLogWebServiceFactory implements Factory<SdkLogWebService> {
  private final RotatorModule module;

  private final Provider<HttpClient> httpClientProvider;

  private final Provider<SdkConfigProvider> sdkConfigProvider;

  public RotatorModule_ProvidesSdkLogWebServiceFactory(RotatorModule module,
      Provider<HttpClient> httpClientProvider, Provider<SdkConfigProvider> sdkConfigProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.sdkConfigProvider = sdkConfigProvider;
  }

  @Override
  public SdkLogWebService get() {
    return providesSdkLogWebService(module, httpClientProvider.get(), sdkConfigProvider.get());
  }

  public static RotatorModule_ProvidesSdkLogWebServiceFactory create(RotatorModule module,
      Provider<HttpClient> httpClientProvider, Provider<SdkConfigProvider> sdkConfigProvider) {
    return new RotatorModule_ProvidesSdkLogWebServiceFactory(module, httpClientProvider, sdkConfigProvider);
  }

  public static SdkLogWebService providesSdkLogWebService(RotatorModule instance,
      HttpClient httpClient, SdkConfigProvider sdkConfigProvider) {
    // A null from the module is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providesSdkLogWebService(httpClient, sdkConfigProvider));
  }
}
