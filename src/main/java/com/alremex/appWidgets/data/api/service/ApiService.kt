/*
 * Retrofit description of the widget data API. Each call POSTs a request body to a path under the
 * endpoint and suspends until the reply is parsed. Every method except getNutritionGoal returns
 * the parsed body directly and throws on an HTTP error status. getNutritionGoal returns the whole
 * Response, so its caller can check the status and a missing body.
 */
package com.alremex.appWidgets.data.api.service

import com.alremex.appWidgets.data.api.entity.ApiRequest
import com.alremex.appWidgets.data.api.entity.ApiResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {

    @POST("dailyNutrition/getList")
    suspend fun getDailyNutritionList(@Body request: ApiRequest.GetDailyNutrition): ApiResponse.GetDailyNutrition

    @POST("nutritionGoal/get")
    suspend fun getNutritionGoal(@Body request: ApiRequest.GetNutritionGoal): Response<ApiResponse.NutritionGoal>

    @POST("appointment/getList")
    suspend fun getAppointments(@Body request: ApiRequest.GetAppointments): ApiResponse.GetAppointments

    @POST("healthData/getList")
    suspend fun getHealthData(@Body request: ApiRequest.GetHealthData): ApiResponse.GetHealthData

    @POST("calendar/getList")
    suspend fun getCalendar(@Body request: ApiRequest.GetCalendar): ApiResponse.GetCalendar
}
