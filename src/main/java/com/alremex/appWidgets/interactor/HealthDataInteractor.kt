/*
 * Fetches today's health data of the type given at construction and saves it as JSON in Prefs:
 * under steps for STEPS, and under caloriesBurnt otherwise. It runs only for a logged-in user who
 * is not a trainer and has the matching widget installed. Any type other than STEPS is treated as
 * calories, both in the widget check and in where the result goes.
 */
package com.alremex.appWidgets.interactor

import android.content.Context
import com.alremex.appWidgets.data.api.entity.ApiRequest
import com.alremex.appWidgets.data.api.service.ApiService
import com.alremex.appWidgets.ui.BaseWidgetProvider
import com.alremex.appWidgets.ui.calories.WidgetCaloriesProvider
import com.alremex.appWidgets.ui.steps.WidgetStepsProvider
import com.google.gson.Gson

/** Today's health data of one type: CALORIES (active and resting energy) or STEPS. */
class HealthDataInteractor(context: Context, api: ApiService, private val type: String) : BaseInteractor(context, api) {

    override suspend fun shouldUpdate(): Boolean = appConfig.isLoggedIn && !appConfig.isTrainer && if (type == STEPS) {
        BaseWidgetProvider.hasWidgetInstalled<WidgetStepsProvider>(context)
    } else {
        BaseWidgetProvider.hasWidgetInstalled<WidgetCaloriesProvider>(context)
    }

    override suspend fun updateData() {
        val request = ApiRequest.GetHealthData(appConfig.userId.toString(), today, today, type)
        val json = Gson().toJson(api.getHealthData(request).healthData)
        if (type == STEPS) prefs.steps = json else prefs.caloriesBurnt = json
    }

    companion object {
        const val CALORIES = "calories"
        const val STEPS = "steps"
    }
}
