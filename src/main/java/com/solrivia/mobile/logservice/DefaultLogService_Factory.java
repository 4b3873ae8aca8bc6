/*
 * Dagger's provider for DefaultLogService: the component builds it with create and calls get
 * whenever it needs a DefaultLogService.
 */
package com.solrivia.mobile.logservice;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.serialization.json.Json;

/**
 * Unscoped factory: each get() builds a new DefaultLogService from the Json binding.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DefaultLogService_Factory implements Factory<DefaultLogService> {
  private final Provider<Json> jsonProvider;

  public DefaultLogService_Factory(Provider<Json> jsonProvider) {
    this.jsonProvider = jsonProvider;
  }

  @Override
  public DefaultLogService get() {
    // The Json is fetched anew on each get, so whether the services share one Json depends on the
    // scope of its binding.
    return newInstance(jsonProvider.get());
  }

  public static DefaultLogService_Factory create(Provider<Json> jsonProvider) {
    return new DefaultLogService_Factory(jsonProvider);
  }

  /**
   * This is static so that generated code can build a service from a Json it already holds.
   */
  public static DefaultLogService newInstance(Json json) {
    return new DefaultLogService(json);
  }
}
