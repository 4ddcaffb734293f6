/*
 * Defines the JSON bodies for the widgets' API calls as one sealed family, so callers can pass any
 * request kind and match on it exhaustively. Gson writes each subclass's fields under their
 * @SerializedName keys, not under the Kotlin property names. Dates and units stay plain strings,
 * with no format checked here.
 */
package com.alremex.appWidgets.data.api.entity

import com.google.gson.annotations.SerializedName

sealed class ApiRequest {

    /**
     * The only request that sends distance and weight units along with its date range.
     */
    data class GetCalendar(
        @SerializedName("userid")
        val userId: String,
        @SerializedName("unitDistance")
        val unitDistance: String,
        @SerializedName("unitWeight")
        val unitWeight: String,
        @SerializedName("startDate")
        val startDate: String,
        @SerializedName("endDate")
        val endDate: String,
    ) : ApiRequest()

    data class GetAppointments(
        @SerializedName("userid")
        val userId: String,
        @SerializedName("startDate")
        val startDate: String,
        @SerializedName("endDate")
        val endDate: String
    ): ApiRequest()

    data class GetHealthData(
        @SerializedName("userid")
        val userId: String,
        @SerializedName("startDate")
        val startDate: String,
        @SerializedName("endDate")
        val endDate: String,
        @SerializedName("type")
        val type: String
    ) : ApiRequest()

    data class GetDailyNutrition(
        @SerializedName("userid")
        val userId: String,
        @SerializedName("startDate")
        val startDate: String,
        @SerializedName("endDate")
        val endDate: String
    ): ApiRequest()

    data class GetNutritionGoal(
        @SerializedName("userid")
        val userId: String
    ) : ApiRequest()

    /**
     * Uses snake_case OAuth keys and "userID" instead of "userid", and sends the user id as a
     * number. grantType defaults to "refresh_token", so callers may omit it.
     */
    data class RefreshToken(
        @SerializedName("client_id")
        val clientId: String,
        @SerializedName("client_secret")
        val clientSecret: String,
        @SerializedName("refresh_token")
        val refreshToken: String,
        @SerializedName("userID")
        val userId: Int,
        @SerializedName("grant_type")
        val grantType: String = "refresh_token"
    ) : ApiRequest()
}
