/*
 * Dagger factory that turns a Json instance into a Ktor HttpClient through
 * NetworkModule.providesHttpClient. Each get call fetches Json from its provider and calls the
 * module again, so any sharing of the client has to come from outside this class.
 */
package com.solrivia.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.serialization.json.Json;

import io.ktor.client.HttpClient;

/**
 * Builds the HttpClient from the shared Json. It is unscoped here; the component memoizes it so
 * every web service uses one client.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes", "KotlinInternal", "KotlinInternalInJava"})
public final class NetworkModule_ProvidesHttpClientFactory implements Factory<HttpClient> {
  private final NetworkModule module;

  // Supplies the serializer configuration the module passes into the client.
  private final Provider<Json> jsonProvider;

  public NetworkModule_ProvidesHttpClientFactory(
          NetworkModule module,
          Provider<Json> jsonProvider) {
    this.module = module;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public HttpClient get() {
    // A fresh Json lookup and a fresh module call happen on every invocation; a scoped wrapper is
    // what prevents multiple clients.
    return providesHttpClient(module, jsonProvider.get());
  }

  public static NetworkModule_ProvidesHttpClientFactory create(
          NetworkModule module,
          Provider<Json> jsonProvider) {
    return new NetworkModule_ProvidesHttpClientFactory(
            module, jsonProvider);
  }

  public static HttpClient providesHttpClient(
          NetworkModule instance,
          Json json) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesHttpClient(json));
  }
}
