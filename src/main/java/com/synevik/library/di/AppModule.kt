/*
 * Fills a Koin module with network singletons, each built lazily on first request by a definition
 * object that receives the resolving scope and parameters.
 */
package com.synevik.library.di

import com.galrovan.library.api.VideoService
import com.google.gson.Gson
import com.synevik.library.network.api.ChatApi
import okhttp3.Cache
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.core.qualifier.named

// Network singletons; the HTTP clients and APIs come in "device" and "organization" variants.
internal object AppModule : Function1<Module, Unit> {
  override fun invoke(module: Module) {
    module.single<Cache>(definition = { CacheDefinition(this, it) })
    // The "device" client comes from RemoteHttpClientDefinition and the "organization" one from
    // LocalHttpClientDefinition; lookups must pass the same qualifier, since this module registers
    // no unqualified OkHttpClient.
    module.single<OkHttpClient>(named("device"), definition = { RemoteHttpClientDefinition(this, it) })
    module.single<OkHttpClient>(named("organization"), definition = { LocalHttpClientDefinition(this, it) })
    module.single<Gson>(definition = GsonDefinition)
    module.single<ChatApi>(named("device"), definition = { DeviceApiFactory(this, it) })
    module.single<ChatApi>(named("organization"), definition = { OrganizationApiFactory(this, it) })
    module.single<VideoService>(definition = { OrganizationVideoServiceDefinition(this, it) })
  }
}
