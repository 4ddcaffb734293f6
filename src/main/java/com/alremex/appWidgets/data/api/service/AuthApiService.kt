/*
 * Retrofit call for renewing OAuth tokens: it posts a refresh request body to oauth/token, and
 * TokenManager builds the service against the configured endpoint.
 */
package com.alremex.appWidgets.data.api.service

import com.alremex.appWidgets.data.api.entity.ApiRequest
import com.alremex.appWidgets.data.api.entity.ApiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthApiService {

    @POST("oauth/token")
    fun refreshToken(@Body request: ApiRequest.RefreshToken): Call<ApiResponse.RefreshToken>
}
