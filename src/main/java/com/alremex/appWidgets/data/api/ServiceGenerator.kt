/*
 * Builds a Retrofit implementation of an API interface. It uses a new OkHttp client with the given
 * interceptors in order, the endpoint as base URL, and the given Gson for JSON bodies. The reified
 * overload only takes the interface type from the call site.
 */
package com.alremex.appWidgets.data.api

import com.google.gson.Gson
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ServiceGenerator {

    fun <T> create(service: Class<T>, endpoint: String, gson: Gson, vararg interceptors: Interceptor): T {
        val client = OkHttpClient.Builder().apply { interceptors.forEach { addInterceptor(it) } }.build()
        // Retrofit rejects a base URL that does not end in a slash.
        return Retrofit.Builder()
            .baseUrl(endpoint)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(service)
    }

    inline fun <reified T> create(endpoint: String, gson: Gson, vararg interceptors: Interceptor): T =
        create(T::class.java, endpoint, gson, *interceptors)
}
