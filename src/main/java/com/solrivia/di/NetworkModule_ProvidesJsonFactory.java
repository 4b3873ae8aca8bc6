/*
 * Dagger factory with no dependencies that obtains the Json serializer from
 * NetworkModule.providesJson. Each get call invokes the module again and rejects a null result.
 */
package com.solrivia.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.serialization.json.Json;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes", "KotlinInternal", "KotlinInternalInJava"})
public final class NetworkModule_ProvidesJsonFactory implements Factory<Json> {
  private final NetworkModule module;

  public NetworkModule_ProvidesJsonFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Json get() {
    // Shares the static path, which keeps the null check in one place.
    return providesJson(module);
  }

  public static NetworkModule_ProvidesJsonFactory create(NetworkModule module) {
    return new NetworkModule_ProvidesJsonFactory(module);
  }

  // Usable without a factory instance; a null from the module throws NullPointerException.
  public static Json providesJson(NetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesJson());
  }
}
