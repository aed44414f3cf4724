/*
 * OkHttp interceptor that swaps a placeholder in each request URL for the stored domain.
 */
package com.synevik.library.network.interceptors

import com.synevik.library.storage.domain.DomainStore
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

internal class DomainInterceptor(private val domainRepository: DomainStore) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // Without a stored domain, or when the rewritten string does not parse as an http or https
        // URL, an IOException fails the call and nothing is sent.
        val domain = domainRepository.domain
            ?: throw IOException("wrong domain")


        // Request URLs carry a placeholder that is replaced by the stored domain
        val urlString = original.url().toString()
        val url = HttpUrl.parse(urlString.replace("_dps_", domain))
            ?: throw IOException("wrong domain")

        val request = original.newBuilder()
            .url(url)
            .build()

        return chain.proceed(request)
    }

}
