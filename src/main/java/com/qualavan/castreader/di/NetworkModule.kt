/*
 * Builds the app's HTTP stack as Hilt singletons. The chain runs from an OkHttp client and one
 * shared Moshi instance, to a Retrofit instance, to an API interface created from that Retrofit.
 * @Named qualifiers on the parameters pick which client or Retrofit feeds each step. There are two
 * clients that differ only in read timeout, and four Retrofit instances. When the
 * castreader.server property is set, it replaces every base URL.
 */
package com.qualavan.castreader.di

import com.qualavan.castreader.data.model.BookDetailMetadataAdapter
import com.qualavan.castreader.data.model.BookMetadataAdapter
import com.qualavan.castreader.data.remote.CastReaderApi
import com.qualavan.castreader.data.remote.DialogueTTSApi
import com.qualavan.castreader.data.remote.ReaderServiceApi
import com.qualavan.castreader.data.remote.WebApi
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** The stand-in server's address (system property castreader.server); null keeps the given hosts. */
private val server: String? get() = System.getProperty("castreader.server")

/**
 * Network module for Retrofit configuration
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    // Default client with a 30-second connect timeout and 60-second read and write timeouts. Any
    // unqualified OkHttpClient request gets this client, which here means the main, reader and web
    // Retrofits.
    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            // BASIC logs only the request and response lines, such as method, URL, status and
            // size, and never headers or bodies.
            level = HttpLoggingInterceptor.Level.BASIC
        }

        return OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    // Identical to the default client except for a 300-second read timeout. Only
    // longTimeoutRetrofit and longTimeoutWebRetrofit are wired to it.
    @Named("longTimeoutClient")
    @Provides
    @Singleton
    fun provideLongTimeoutOkHttpClient(): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }

        return OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(300, TimeUnit.SECONDS) // 5 minutes
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    @Provides
    @Singleton
    fun provideMoshi(): Moshi {
        // Moshi checks adapters in the order they were added. The two metadata adapters therefore
        // win for the types they handle, and the reflective KotlinJsonAdapterFactory serves as the
        // fallback for everything else.
        return Moshi.Builder()
            .add(BookMetadataAdapter())
            .add(BookDetailMetadataAdapter())
            .add(KotlinJsonAdapterFactory())
            .build()
    }

    @Provides
    @Singleton
    @Named("mainRetrofit")
    fun provideMainRetrofit(
        okHttpClient: OkHttpClient,
        moshi: Moshi
    ): Retrofit {
        // A set property is used verbatim as the base URL. Retrofit rejects the value with an
        // IllegalArgumentException if it cannot be parsed or its path does not end in "/", and it
        // does so when this provider runs.
        return Retrofit.Builder()
            .baseUrl(server ?: "https://api.storyvoice.example/")
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
    }

    @Named("longTimeoutRetrofit")
    @Provides
    @Singleton
    fun provideLongTimeoutRetrofit(
        @Named("longTimeoutClient") okHttpClient: OkHttpClient,
        moshi: Moshi
    ): Retrofit {
        return Retrofit.Builder()
            .baseUrl(server ?: "https://api.storyvoice.example/")
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
    }

    @Provides
    @Singleton
    @Named("readerRetrofit")
    fun provideReaderRetrofit(
        okHttpClient: OkHttpClient,
        moshi: Moshi
    ): Retrofit {
        // Only this default names an explicit port. When the property is set, that port is dropped
        // along with the host, and all four Retrofits share one address.
        return Retrofit.Builder()
            .baseUrl(server ?: "https://api.storyvoice.example:8123/")
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
    }

    @Provides
    @Singleton
    @Named("webRetrofit")
    fun provideWebRetrofit(
        okHttpClient: OkHttpClient,
        moshi: Moshi
    ): Retrofit {
        return Retrofit.Builder()
            .baseUrl(server ?: "https://storyvoice.example/")
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
    }

    // The unqualified CastReaderApi uses the 60-second read timeout. Callers that need the
    // 300-second timeout must inject it with @Named("longTimeoutApi").
    @Provides
    @Singleton
    fun provideCastReaderApi(
        @Named("mainRetrofit") retrofit: Retrofit
    ): CastReaderApi {
        return retrofit.create(CastReaderApi::class.java)
    }

    @Named("longTimeoutApi")
    @Provides
    @Singleton
    fun provideLongTimeoutCastReaderApi(
        @Named("longTimeoutRetrofit") retrofit: Retrofit
    ): CastReaderApi {
        return retrofit.create(CastReaderApi::class.java)
    }

    @Provides
    @Singleton
    fun provideReaderServiceApi(
        @Named("readerRetrofit") retrofit: Retrofit
    ): ReaderServiceApi {
        return retrofit.create(ReaderServiceApi::class.java)
    }

    @Provides
    @Singleton
    fun provideWebApi(
        @Named("webRetrofit") retrofit: Retrofit
    ): WebApi {
        return retrofit.create(WebApi::class.java)
    }

    // Web counterpart of longTimeoutRetrofit: it has the same default host as webRetrofit but uses
    // the long-timeout client.
    @Provides
    @Singleton
    @Named("longTimeoutWebRetrofit")
    fun provideLongTimeoutWebRetrofit(
        @Named("longTimeoutClient") okHttpClient: OkHttpClient,
        moshi: Moshi
    ): Retrofit {
        return Retrofit.Builder()
            .baseUrl(server ?: "https://storyvoice.example/")
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
    }

    // Callers get this slow-read WebApi only by asking for @Named("longTimeoutWebApi"). An
    // unqualified WebApi resolves to the 60-second version.
    @Provides
    @Singleton
    @Named("longTimeoutWebApi")
    fun provideLongTimeoutWebApi(
        @Named("longTimeoutWebRetrofit") retrofit: Retrofit
    ): WebApi {
        return retrofit.create(WebApi::class.java)
    }

    // DialogueTTSApi shares mainRetrofit, so its calls have the 60-second read timeout and the
    // same base URL as CastReaderApi.
    @Provides
    @Singleton
    fun provideDialogueTTSApi(
        @Named("mainRetrofit") retrofit: Retrofit
    ): DialogueTTSApi {
        return retrofit.create(DialogueTTSApi::class.java)
    }
}
