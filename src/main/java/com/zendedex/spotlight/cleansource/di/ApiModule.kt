/*
 * Hilt module in the singleton component that builds the network stack once per app: a body-level
 * logging interceptor and an identity-naming Gson feed an OkHttpClient and then a Retrofit-created
 * SpotlightApi. Hilt orders the calls from the parameters, so provideRetrofit gets the Gson and
 * client, and providesOkHttpClient gets the interceptor and application context.
 */
package com.zendedex.spotlight.cleansource.di

import android.content.Context
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zendedex.spotlight.AppConfiguration
import com.zendedex.spotlight.R
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.api.AuthTokenInterceptor
import com.zendedex.spotlight.cleansource.data.datasource.api.SpotlightApi
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object ApiModule {

    @Singleton
    @Provides
    fun providesHttpLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            // BODY logs headers and full bodies of every request and response, but the client adds
            // this interceptor only on dev builds.
            level = HttpLoggingInterceptor.Level.BODY
        }
    }

    @Singleton
    @Provides
    fun provideGson(): Gson {
        // IDENTITY keeps JSON keys exactly as the Kotlin field names, with no case conversion.
        return GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
            .create()
    }

    @Singleton
    @Provides
    fun providesOkHttpClient(
        @ApplicationContext appContext: Context,
        httpLoggingInterceptor: HttpLoggingInterceptor
    ): OkHttpClient {
        val clientBuilder = OkHttpClient().newBuilder()
        // Reads wait up to 10 seconds, connecting up to 5.
        clientBuilder.readTimeout(10, TimeUnit.SECONDS)
        clientBuilder.connectTimeout(5, TimeUnit.SECONDS)

        if (AppConfiguration.isDevBuild())
            clientBuilder.addInterceptor(httpLoggingInterceptor)

        // Application interceptors run in the order added, so on dev builds the logger sees each
        // request before AuthTokenInterceptor handles it.
        clientBuilder.addInterceptor(AuthTokenInterceptor(appContext))

        return clientBuilder.build()
    }

    @Singleton
    @Provides
    fun provideRetrofit(factory: Gson, client: OkHttpClient): SpotlightApi {
        // Base URL comes from the base_api_url string resource, and the RxJava2 adapter lets
        // SpotlightApi methods return RxJava 2 types.
        return Retrofit.Builder()
            .baseUrl(SpotlightApp.context!!.getString(R.string.base_api_url))
            .addConverterFactory(GsonConverterFactory.create(factory))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build().create(SpotlightApi::class.java)
    }
}
