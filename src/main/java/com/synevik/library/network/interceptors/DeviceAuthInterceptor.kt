/*
 * OkHttp interceptor that signs each request with the device id from SessionStore and the last
 * user token from AuthStorage in an Authorization Bearer header.
 */
package com.synevik.library.network.interceptors

import com.synevik.library.storage.auth.AuthStorage
import com.synevik.library.storage.session.SessionStore
import okhttp3.Interceptor
import okhttp3.Response

internal class DeviceAuthInterceptor(
    private val secureRepository: AuthStorage,
    private val customerRepository: SessionStore
) : Interceptor {


    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val deviceId = customerRepository.deviceId
        val token = secureRepository.getLastUserToken()?.token
        val header =
            "Bearer device=\"${deviceId}\" secret=\"${token}\""
        // addHeader appends, so any headers the request already has are kept next to these; the
        // method and body are passed through unchanged.
        val request = original.newBuilder()
            .addHeader("Authorization", header)
            .addHeader("SDK-Version", "3.0.0-alpha.01")
            .addHeader("Connection", "close")
            .method(original.method(), original.body())
            .build()
        return chain.proceed(request)
    }

}
