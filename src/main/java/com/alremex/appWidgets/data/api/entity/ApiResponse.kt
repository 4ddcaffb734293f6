/*
 * Defines the response bodies that Gson builds from JSON, each a subclass of one sealed type, with
 * every field bound to the JSON key named in its @SerializedName annotation. The nutrition types
 * pair up through GoalType: GetDailyNutrition totals what was eaten per goal kind, and
 * NutritionGoal supplies the matching target, so a caller can compare intake with goal for the
 * same GoalType.
 */
package com.alremex.appWidgets.data.api.entity

import com.google.gson.annotations.SerializedName
import com.alremex.appWidgets.data.model.GoalType

sealed class ApiResponse{
    data class GetCalendar(
        @SerializedName("calendar")
        val calendar: List<CalendarDateItems>
    ): ApiResponse()

    data class GetAppointments(
        @SerializedName("appointments")
        val appointments: List<Appointment>
    ): ApiResponse()

    data class GetHealthData(
        @SerializedName("healthData")
        val healthData: List<HealthData>?
    ): ApiResponse()

    data class GetDailyNutrition(
        @SerializedName("nutrition")
        val nutrition: List<DailyNutrition>?
    ): ApiResponse()
    {
        /**
         * Sums the chosen field over all entries, treating a null list as 0.0 and a null field in
         * any entry as 0.0; e.g. entries with calories 300, null and 450 give 750.0 for CALORIES.
         */
        fun getIntakeFor(type: GoalType): Double {
            return when (type) {
                GoalType.CALORIES -> nutrition?.sumOf { it.calories ?: 0.0 } ?: 0.0
                GoalType.PROTEIN -> nutrition?.sumOf { it.proteinGrams ?: 0.0 } ?: 0.0
                GoalType.FAT -> nutrition?.sumOf { it.fatGrams ?: 0.0 } ?: 0.0
                GoalType.CARBS -> nutrition?.sumOf { it.carbsGrams ?: 0.0 } ?: 0.0
            }
        }
    }

    data class NutritionGoal(
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("type")
        val type: String?,
        @SerializedName("caloricGoal")
        val caloricGoal: Double?,
        @SerializedName("carbsGrams")
        val carbsGrams: Double?,
        @SerializedName("carbsPercent")
        val carbsPercent: Double?,
        @SerializedName("proteinGrams")
        val proteinGrams: Double?,
        @SerializedName("proteinPercent")
        val proteinPercent: Double?,
        @SerializedName("fatGrams")
        val fatGrams: Double?,
        @SerializedName("fatPercent")
        val fatPercent: Double?,
        @SerializedName("nutritionDeviation")
        val nutritionDeviation: Double?
    ) : ApiResponse() {

        /**
         * Returns the calorie or gram target for the type, or null when that field is absent,
         * unlike getIntakeFor, which falls back to 0.0; the percent fields and nutritionDeviation
         * are not used here.
         */
        fun getGoalFor(type: GoalType): Double? {
            return when (type) {
                GoalType.CALORIES -> caloricGoal
                GoalType.PROTEIN -> proteinGrams
                GoalType.FAT -> fatGrams
                GoalType.CARBS -> carbsGrams
            }
        }
    }

    data class RefreshToken(
        @SerializedName("refresh_token")
        val refreshToken: String,

        @SerializedName("access_token")
        val accessToken: String

    ): ApiResponse()
}
