/*
 * Supplies the logging interceptor that the OkHttp client's factory takes, by calling the module's
 * providesHttpLoggingInterceptor and refusing a null result.
 */
package com.zendedex.spotlight.cleansource.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Factory of ApiModule's logging interceptor; it keeps no state, so one shared instance serves every caller.
 */
public final class ApiModule_ProvidesHttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  @Override
  public HttpLoggingInterceptor get() {
    return providesHttpLoggingInterceptor();
  }

  public static ApiModule_ProvidesHttpLoggingInterceptorFactory create() {
    // The holder class creates the single instance on first use of create(), under the JVM's
    // class-initialization guarantees.
    return InstanceHolder.INSTANCE;
  }

  public static HttpLoggingInterceptor providesHttpLoggingInterceptor() {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.providesHttpLoggingInterceptor());
  }

  private static final class InstanceHolder {
    static final ApiModule_ProvidesHttpLoggingInterceptorFactory INSTANCE = new ApiModule_ProvidesHttpLoggingInterceptorFactory();
  }
}
