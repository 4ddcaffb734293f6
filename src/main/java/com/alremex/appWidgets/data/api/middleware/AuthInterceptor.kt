/*
 * Adds a Bearer Authorization header with the stored access token to each request. When no token
 * is stored, the request goes out unchanged. The token is read on every request, so a renewed one
 * applies at once.
 */
package com.alremex.appWidgets.data.api.middleware

import com.alremex.appWidgets.data.prefs.Prefs
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(private val prefs: Prefs) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = prefs.accessToken ?: return chain.proceed(chain.request())
        return chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
    }
}
