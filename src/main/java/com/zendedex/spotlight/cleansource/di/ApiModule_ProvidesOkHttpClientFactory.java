/*
 * Supplies the OkHttp client to the graph: get() takes the application context and the logging
 * interceptor from their providers and passes them to the module's providesOkHttpClient, rejecting
 * a null result. Its client is the type the Retrofit factory's clientProvider asks for.
 */
package com.zendedex.spotlight.cleansource.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Factory of ApiModule's OkHttp client, from the application context and the logging interceptor's providers.
 */
public final class ApiModule_ProvidesOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<Context> appContextProvider;

  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  public ApiModule_ProvidesOkHttpClientFactory(Provider<Context> appContextProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    this.appContextProvider = appContextProvider;
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // This factory keeps no client of its own; each get() reads both providers and goes back to
    // the module.
    return providesOkHttpClient(appContextProvider.get(), httpLoggingInterceptorProvider.get());
  }

  public static ApiModule_ProvidesOkHttpClientFactory create(Provider<Context> appContextProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    return new ApiModule_ProvidesOkHttpClientFactory(appContextProvider, httpLoggingInterceptorProvider);
  }

  public static OkHttpClient providesOkHttpClient(Context appContext,
      HttpLoggingInterceptor httpLoggingInterceptor) {
    // A null from the module throws here instead of entering the graph.
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.providesOkHttpClient(appContext, httpLoggingInterceptor));
  }
}
