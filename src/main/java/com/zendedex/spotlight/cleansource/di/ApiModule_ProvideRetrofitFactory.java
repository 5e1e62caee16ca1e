/*
 * Supplies the API service to the dependency graph: get() pulls a Gson and an OkHttp client from
 * their providers and hands both to the module's provideRetrofit. Each instance holds the two
 * providers, while the static methods let a caller that already has the values skip the instance.
 */
package com.zendedex.spotlight.cleansource.di;

import com.google.gson.Gson;
import com.zendedex.spotlight.cleansource.data.datasource.api.SpotlightApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

/**
 * Factory of ApiModule's Retrofit service, from the Gson and OkHttp client providers.
 */
public final class ApiModule_ProvideRetrofitFactory implements Factory<SpotlightApi> {
  /**
   * Supplies the Gson passed as the first argument of provideRetrofit.
   */
  private final Provider<Gson> factoryProvider;

  private final Provider<OkHttpClient> clientProvider;

  public ApiModule_ProvideRetrofitFactory(Provider<Gson> factoryProvider,
      Provider<OkHttpClient> clientProvider) {
    this.factoryProvider = factoryProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public SpotlightApi get() {
    return provideRetrofit(factoryProvider.get(), clientProvider.get());
  }

  public static ApiModule_ProvideRetrofitFactory create(Provider<Gson> factoryProvider,
      Provider<OkHttpClient> clientProvider) {
    return new ApiModule_ProvideRetrofitFactory(factoryProvider, clientProvider);
  }

  public static SpotlightApi provideRetrofit(Gson factory, OkHttpClient client) {
    // checkNotNullFromProvides throws if the module returns null, so a null service never reaches
    // the graph.
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideRetrofit(factory, client));
  }
}
