/*
 * OkHttp interceptor that signs each request with the product id and secret from the stored
 * registration data, in an Authorization Bearer header.
 */
package com.synevik.library.network.interceptors

import com.synevik.library.storage.auth.AuthStorage
import okhttp3.Interceptor
import okhttp3.Response

internal class ProductAuthInterceptor(
    private val secureRepository: AuthStorage
) : Interceptor {


    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // Without registration data the header still goes out, with product 0 and an empty secret.
        val productId = secureRepository.getRegistrationData()?.id ?: 0
        val secret = secureRepository.getRegistrationData()?.secret ?: ""
        val header =
            "Bearer product=\"${productId}\" secret=\"${secret}\""
        val request = original.newBuilder()
            .addHeader("SDK-Version", "3.0.0-alpha.01")
            .addHeader("Authorization", header)
            .addHeader("Connection", "close")
            .method(original.method(), original.body())
            .build()
        return chain.proceed(request)
    }

}
