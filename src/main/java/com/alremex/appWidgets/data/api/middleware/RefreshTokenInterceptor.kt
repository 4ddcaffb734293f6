/*
 * Retries a request once after a 401 by renewing the tokens kept in Prefs. The first response is
 * returned as is when its status isn't 401 or renewal fails. Otherwise it is closed and the
 * original request is sent again, so the new token reaches the retry only through an interceptor
 * further down the chain that reads Prefs.
 */
package com.alremex.appWidgets.data.api.middleware

import com.alremex.appWidgets.data.api.entity.ApiRequest
import com.alremex.appWidgets.data.api.service.AuthApiService
import com.alremex.appWidgets.data.prefs.Prefs
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class RefreshTokenInterceptor(private val authApiService: AuthApiService, private val prefs: Prefs) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.code() != 401 || renewTokens(authApiService, prefs) == null) {
            return response
        }
        response.close()
        return chain.proceed(chain.request())
    }

    companion object {
        /** Renews the tokens kept in prefs; gives the new access token, or null when the renewal fails. */
        @JvmStatic
        fun renewTokens(authApiService: AuthApiService, prefs: Prefs): String? {
            // Without a stored refresh token there is nothing to send, so the result is null. A
            // missing client id, secret or user id is sent as an empty string or 0.
            val request = ApiRequest.RefreshToken(
                prefs.clientId ?: "", prefs.clientSecret ?: "", prefs.refreshToken ?: return null, prefs.userId ?: 0
            )
            // A network error and a response with no body (Retrofit gives a null body for a
            // non-2xx status) both count as failure, leaving Prefs untouched.
            val tokens = try {
                authApiService.refreshToken(request).execute().body()
            } catch (e: IOException) {
                null
            } ?: return null
            prefs.accessToken = tokens.accessToken
            prefs.refreshToken = tokens.refreshToken
            return tokens.accessToken
        }
    }
}
