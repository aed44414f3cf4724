/*
 * Koin modules that build the app's networking stack. Two OkHttp clients, qualified "device" and
 * "organization", share one disk cache and a DomainInterceptor, and differ only in their auth
 * interceptor. Each client backs its own Retrofit ChatApi, and both APIs share one Gson instance.
 * The organization client also backs the VideoService. The factory objects pull their dependencies
 * from the Koin scope when a singleton is first resolved, so every module they draw on must be
 * loaded in the same Koin context.
 */
package com.synevik.library.di

import android.content.Context
import com.galrovan.library.api.VideoService
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.synevik.library.network.api.ChatApi
import com.synevik.library.network.interceptors.DeviceAuthInterceptor
import com.synevik.library.network.interceptors.DomainInterceptor
import com.synevik.library.network.interceptors.ProductAuthInterceptor
import com.synevik.library.messages.sender.MessagesSender
import com.synevik.library.storage.domain.DomainStore
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.time.TimeData
import com.synevik.library.repository.remote.deserializers.NMessageItemDeserializer
import com.synevik.library.repository.remote.deserializers.TimeDataDeserializer
import com.synevik.library.utils.gson.LowercaseEnumTypeAdapterFactory

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

// Top-level domain appended to the API host
var domain = "com"

val serializationModule = module { SerializationModule.defineBeans(this) }

val networkModule = module {
    // Each definition is built once per Koin context. The `it` parameters are passed through, but
    // none of the definitions below read them.
    single { CacheDefinition(this, it) }
    // The same qualifier names the client here and the ChatApi further down. The API factories
    // look clients up by these names, so renaming one side breaks resolution.
    single(named("device")) { RemoteHttpClientDefinition(this, it) }
    single(named("organization")) { LocalHttpClientDefinition(this, it) }
    single { GsonFactory() }
    single(named("device")) { DeviceApiFactory(this, it) }
    single(named("organization")) { OrganizationApiFactory(this, it) }
    single { OrganizationVideoServiceDefinition(this, it) }
}

val storageModule = module { MainRepositoryModule(this) }

val domainModule = module { ContextServiceModule(this) }

val repositoryModule = module { defineStorage() }

val videoModule = module { VideoModule.defineViewModels(this) }

val customerModule = module {
    // `get(named("device"))` is resolved by the type MessagesSender's constructor expects. That
    // type decides whether the device OkHttpClient or the device ChatApi is injected.
    single {
        MessagesSender(
            androidContext(),
            get(named("device")),
            "customer"
        )
    }
}

private object CacheFactory {

    operator fun invoke(context: Context): Cache {
        // 10 * 1024 * 1024 = 10,485,760 bytes (10 MiB). This fits in an Int and is widened to the
        // Long that Cache takes.
        val cacheSize = 10 * 1024 * 1024
        return Cache(context.cacheDir, cacheSize.toLong())
    }
}

internal object CacheDefinition {

    operator fun invoke(scope: Scope, parameters: DefinitionParameters): Cache {
        return CacheFactory(scope.androidContext())
    }
}

private object HttpClientFactory {

    operator fun invoke(
        cache: Cache,
        domainRepository: DomainStore,
        authInterceptor: Interceptor
    ): OkHttpClient {
        // Interceptors run in the order they are added: domain rewriting, then auth, then logging.
        // Because logging comes last, it sees the request after the other two have changed it.
        val httpBuilder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(3, TimeUnit.MINUTES)
            .addInterceptor(DomainInterceptor(domainRepository))
            .addInterceptor(authInterceptor)

        HttpLoggingInterceptor().apply {
            // BASIC logs only the request and response lines, not headers or bodies.
            level = HttpLoggingInterceptor.Level.BASIC
        }.also {
            httpBuilder.addInterceptor(it)
        }

        httpBuilder.cache(cache)
        return httpBuilder.build()
    }
}

internal object RemoteHttpClientDefinition {

    operator fun invoke(scope: Scope, parameters: DefinitionParameters): OkHttpClient {
        // Each `scope.get()` infers its type from the parameter it fills: Cache, DomainStore, then
        // the two arguments of DeviceAuthInterceptor.
        return HttpClientFactory(
            scope.get(),
            scope.get(),
            DeviceAuthInterceptor(
                scope.get(),
                scope.get()
            )
        )
    }
}

internal object LocalHttpClientDefinition {

    operator fun invoke(scope: Scope, parameters: DefinitionParameters): OkHttpClient {
        return HttpClientFactory(
            scope.get(),
            scope.get(),
            ProductAuthInterceptor(scope.get())
        )
    }
}

internal object GsonFactory {

    operator fun invoke(): Gson {
        // registerTypeAdapter matches only the exact classes TimeData and NMessage. The factory
        // applies to enums, and IDENTITY keeps JSON keys equal to the Kotlin field names.
        return GsonBuilder()
            .registerTypeAdapter(
                TimeData::class.java,
                TimeDataDeserializer()
            )
            .registerTypeAdapter(
                NMessage::class.java,
                NMessageItemDeserializer()
            )
            .registerTypeAdapterFactory(LowercaseEnumTypeAdapterFactory())
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
            .create()
    }
}

private object ApiFactory {

    operator fun invoke(factory: Gson, client: OkHttpClient): ChatApi {
        return Retrofit.Builder()
            .baseUrl("https://_dps_.synevik.${domain}")
            .addConverterFactory(GsonConverterFactory.create(factory))
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .client(client)
            .build()
            .create(ChatApi::class.java)
    }
}

internal object DeviceApiFactory {

    operator fun invoke(scope: Scope, parameters: DefinitionParameters): ChatApi {
        // Pairs the shared Gson with the client under the same qualifier, so device API calls pass
        // through DeviceAuthInterceptor.
        return ApiFactory(
            scope.get(),
            scope.get(named("device"))
        )
    }
}

internal object OrganizationApiFactory {

    operator fun invoke(scope: Scope, parameters: DefinitionParameters): ChatApi {
        return ApiFactory(
            scope.get(),
            scope.get(named("organization"))
        )
    }
}

private object VideoServiceFactory {

    operator fun invoke(context: Context, httpClient: OkHttpClient): VideoService {
        return VideoService.Builder().apply {
            with(context)
            httpClient(httpClient)
            enableCache(true)
            enableLog(false)
        }.build()
    }
}

internal object OrganizationVideoServiceDefinition {

    operator fun invoke(scope: Scope, parameters: DefinitionParameters): VideoService {
        // Uses the organization client, so video requests carry ProductAuthInterceptor's auth and
        // share the same disk cache.
        return VideoServiceFactory(
            scope.androidContext(),
            scope.get(named("organization"))
        )
    }
}
