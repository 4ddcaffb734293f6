/*
 * Drives refreshing of every home-screen widget from the stored configuration. setup reloads the
 * config and redraws all widgets. With no endpoint or user it clears saved preferences and stops
 * there. Otherwise it copies the credentials into Prefs, builds API services that read those Prefs
 * through interceptors, and launches a background job on a dedicated single thread.
 * isLoginStageChanged lets a caller check whether an incoming config JSON moves the login stage
 * before applying it.
 */
package com.alremex.appWidgets

import android.content.Context
import com.google.gson.GsonBuilder
import com.alremex.appWidgets.data.api.ServiceGenerator
import com.alremex.appWidgets.data.api.middleware.AuthInterceptor
import com.alremex.appWidgets.data.api.middleware.RefreshTokenInterceptor
import com.alremex.appWidgets.data.api.service.ApiService
import com.alremex.appWidgets.data.api.service.AuthApiService
import com.alremex.appWidgets.data.prefs.Prefs
import com.alremex.appWidgets.ui.appointments.WidgetAppointmentsProvider
import com.alremex.appWidgets.ui.calories.WidgetCaloriesProvider
import com.alremex.appWidgets.ui.nutritionGoal.WidgetNutritionGoalProvider
import com.alremex.appWidgets.ui.quickAdd.WidgetQuickAddMediumProvider
import com.alremex.appWidgets.ui.quickAdd.WidgetQuickAddSmallProvider
import com.alremex.appWidgets.ui.quickAdd.WidgetQuickAddTrainerMediumProvider
import com.alremex.appWidgets.ui.steps.WidgetStepsProvider
import com.alremex.appWidgets.ui.thingsToDo.WidgetThingsToDoProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

object WidgetsUpdater {

    /**
     * A single named thread backs every job, so widget work never runs in parallel. Because the
     * object is a singleton, the scope lasts for the whole process.
     */
    private val scope = CoroutineScope(newSingleThreadContext("Widgets"))
    /**
     * Holds the most recently launched setup job, so setup can tell whether one is still running.
     */
    private var job: Job? = null


    /**
     * Forces a reload first, which also refreshes the cached config as a side effect. The incoming
     * JSON is only parsed, not stored, so it does not become the cached config.
     */
    fun isLoginStageChanged(context: Context, configJson: String): Boolean {
        val currentConfig = WidgetsConfigProvider.appConfig(context, true)
        val newConfig = WidgetsConfigProvider.parseConfig(configJson)
        return currentConfig.loginStage != newConfig.loginStage
    }

    /**
     * Called on both the logged-out path and the logged-in path, so widgets redraw from current
     * state before any network work begins.
     */
    internal fun updateWidgets(context: Context) {
        WidgetAppointmentsProvider.updateWidget(context)
        WidgetCaloriesProvider.updateWidget(context)
        WidgetNutritionGoalProvider.updateWidget(context)

        WidgetQuickAddMediumProvider.updateWidget(context)
        WidgetQuickAddSmallProvider.updateWidget(context)
        WidgetQuickAddTrainerMediumProvider.updateWidget(context)
        WidgetStepsProvider.updateWidget(context)
        WidgetThingsToDoProvider.updateWidget(context)
    }

    fun setup(context: Context) {
        val config = WidgetsConfigProvider.appConfig(context, true)
        val serviceGenerator = ServiceGenerator()
        val appPrefs = Prefs(context)


        // A missing endpoint or userId counts as signed out. Prefs are cleared so stale tokens are
        // dropped, and the widgets redraw without starting a job.
        if (config.endpoint == null || config.userId == null) {
            appPrefs.clear()
            updateWidgets(context)
            return
        }

        updateWidgets(context)

        // The interceptors built below receive this same Prefs instance, so the tokens and client
        // credentials written here are the ones they use.
        appPrefs.apply {
            accessToken = config.accessToken
            refreshToken = config.refreshToken
            clientId = config.oAuthClientID
            clientSecret = config.oAuthClientSecret
            userId = config.userId
        }

        val auth = AuthInterceptor(appPrefs)

        val gson = GsonBuilder().create()
        // The auth service is built without interceptors and handed to RefreshTokenInterceptor, so
        // its token requests do not pass back through that interceptor.
        val authApiService =
            serviceGenerator.create(AuthApiService::class.java, config.endpoint!!, gson)
        val apiService = serviceGenerator.create<ApiService>(
            config.endpoint!!, gson,
            RefreshTokenInterceptor(authApiService, appPrefs), auth
        )
        // Only start a new refresh job when none is running
        if (job?.isCompleted == true || job == null) {
            // If a job is still active, the services built in this call are discarded and the
            // running job keeps the ones it started with.
            job = scope.launch(
                block = widgetsSetupBlock(
                    context,
                    apiService
                )
            )
        }
    }
}
