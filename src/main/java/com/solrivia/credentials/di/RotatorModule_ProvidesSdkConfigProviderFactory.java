/*
 * Supplies an SdkConfigProvider by reading a Context and an SdkPlugin from providers and calling
 * RotatorModule.providesSdkConfigProvider with them. Each get() repeats both reads and the module
 * call, so any caching has to come from the wrapper, which is what the component does with
 * DoubleCheck. get() delegates to the static method, which does the module call and a non-null
 * check.
 */
package com.solrivia.credentials.di;

import android.content.Context;

import com.solrivia.credentials.SdkConfigProvider;
import com.solrivia.credentials.SdkPlugin;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class RotatorModule_ProvidesSdkConfigProviderFactory implements Factory<SdkConfigProvider> {
  private final RotatorModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SdkPlugin> pluginProvider;

  public RotatorModule_ProvidesSdkConfigProviderFactory(RotatorModule module,
      Provider<Context> contextProvider, Provider<SdkPlugin> pluginProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.pluginProvider = pluginProvider;
  }

  @Override
  public SdkConfigProvider get() {
    // Java evaluates arguments left to right, so the Context provider is read before the plugin
    // provider.
    return providesSdkConfigProvider(module, contextProvider.get(), pluginProvider.get());
  }

  public static RotatorModule_ProvidesSdkConfigProviderFactory create(RotatorModule module,
      Provider<Context> contextProvider, Provider<SdkPlugin> pluginProvider) {
    return new RotatorModule_ProvidesSdkConfigProviderFactory(module, contextProvider, pluginProvider);
  }

  public static SdkConfigProvider providesSdkConfigProvider(RotatorModule instance, Context context,
      SdkPlugin plugin) {
    return Preconditions.checkNotNullFromProvides(instance.providesSdkConfigProvider(context, plugin));
  }
}
