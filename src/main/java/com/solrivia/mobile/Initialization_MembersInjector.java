/*
 * Sets the credentialsService and logService fields of an existing Initialization object from two
 * Dagger providers. A caller builds the injector through create or the constructor, then calls
 * injectMembers on each instance. The static inject methods let generated component code assign
 * one field directly with a value it already holds.
 */
package com.solrivia.mobile;

import com.solrivia.credentials.CredentialsService;
import com.solrivia.credentials.LogService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class Initialization_MembersInjector implements MembersInjector<Initialization> {
  private final Provider<CredentialsService> credentialsServiceProvider;

  private final Provider<LogService> logServiceProvider;

  public Initialization_MembersInjector(
      Provider<CredentialsService> credentialsServiceProvider,
      Provider<LogService> logServiceProvider) {
    this.credentialsServiceProvider = credentialsServiceProvider;
    this.logServiceProvider = logServiceProvider;
  }

  public static MembersInjector<Initialization> create(
      Provider<CredentialsService> credentialsServiceProvider,
      Provider<LogService> logServiceProvider) {
    return new Initialization_MembersInjector(credentialsServiceProvider, logServiceProvider);
  }

  @Override
  public void injectMembers(Initialization instance) {
    // Each provider's get runs at injection time, so whether an instance is shared or fresh is
    // decided by the provider, not by this class; credentials are assigned before the log service.
    injectCredentialsService(instance, credentialsServiceProvider.get());
    injectLogService(instance, logServiceProvider.get());
  }

  @InjectedFieldSignature("com.solrivia.mobile.Initialization.credentialsService")
  public static void injectCredentialsService(Initialization instance,
      CredentialsService credentialsService) {
    // This class writes the field directly from another class in the same package, so the field
    // cannot be private.
    instance.credentialsService = credentialsService;
  }

  @InjectedFieldSignature("com.solrivia.mobile.Initialization.logService")
  public static void injectLogService(Initialization instance, LogService logService) {
    instance.logService = logService;
  }
}
