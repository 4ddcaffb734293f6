/*
 * Refreshes the nutrition data that the nutrition widgets display. shouldUpdate decides whether a
 * refresh is worth doing, and updateData does the work in one pass: it fetches today's intake and
 * the user's goal, then builds one view model per goal type that has a goal. The list is stored as
 * JSON in prefs. A failed request is not reported; it only leaves fewer view models.
 */
package com.alremex.appWidgets.interactor

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import com.google.gson.Gson
import com.alremex.appWidgets.WidgetsConfig
import com.alremex.appWidgets.data.api.entity.ApiRequest
import com.alremex.appWidgets.data.api.entity.ApiResponse
import com.alremex.appWidgets.data.api.service.ApiService
import com.alremex.appWidgets.data.model.CompletionState
import com.alremex.appWidgets.data.model.GoalType
import com.alremex.appWidgets.data.model.NutritionViewModel
import com.alremex.appWidgets.ui.BaseWidgetProvider
import com.alremex.appWidgets.ui.calories.WidgetCaloriesProvider
import com.alremex.appWidgets.ui.nutritionGoal.WidgetNutritionGoalProvider
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NutritionInteractor(context: Context, api: ApiService) : BaseInteractor(context, api) {

    /**
     * Logged-out users and trainers get false without querying the widget manager; anyone else
     * needs at least one placed instance of either nutrition widget.
     */
    override suspend fun shouldUpdate(): Boolean {
        return if (appConfig.isLoggedIn && !appConfig.isTrainer) {
            BaseWidgetProvider.hasWidgetInstalled<WidgetNutritionGoalProvider>(context)
                    || BaseWidgetProvider.hasWidgetInstalled<WidgetCaloriesProvider>(context)
        } else {
            false
        }
    }

    override suspend fun updateData() {
        // Both fetches turn any exception into null, so a failed call yields fewer or no view
        // models, not an error.
        val nutrition = getDailyNutrition(api, appConfig)
        val goal = getNutritionGoal(api, appConfig)
        // Goal types without a goal value map to null and filterNotNull drops them, so the stored
        // list can be empty.
        val viewModels = GoalType.values().map { goalType ->
            var eaten: Double? = nutrition?.getIntakeFor(goalType)
            val goalValue = goal?.getGoalFor(goalType)

            var viewModel: NutritionViewModel? = null
            if (goalValue != null) {
                // Missing intake counts as 0.0 for progress, while consumed stays null. For
                // example, 1500 eaten against a 2000 goal gives 0.75.
                val progress = (eaten?: 0.0) / goalValue
                // deviation is given as a percentage
                val deviation = (goal?.nutritionDeviation ?: 0.0) / 100.0
                viewModel = NutritionViewModel(
                        consumed = eaten,
                        target = goalValue,
                        goalType = goalType,
                        state = CompletionState.state(progress, deviation)
                )
            }

            viewModel
        }.filterNotNull()
        // Overwrites the previous JSON on every run, even with an empty list.
        prefs.nutrition = Gson().toJson(viewModels)
    }

    private suspend fun getDailyNutrition(api: ApiService, appConfig: WidgetsConfig): ApiResponse.GetDailyNutrition? {
        // The same date is passed as start and end, so the request covers only today in the
        // device's local time zone.
        val date =  SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        return try {
            val request = ApiRequest.GetDailyNutrition(appConfig.userId.toString(), date, date)
            api.getDailyNutritionList(request)
        } catch (e: Exception) {
            null
        }
    }

    private suspend fun getNutritionGoal(api: ApiService, appConfig: WidgetsConfig): ApiResponse.NutritionGoal? {
        return try {
            val request = ApiRequest.GetNutritionGoal(appConfig.userId.toString())
            api.getNutritionGoal(request).body()
        } catch (e: Exception) {
            null
        }
    }
}
