/*
 * Builds the coroutine body that refreshes widget data. Each interactor first decides whether its
 * widget needs data, then fetches and stores it. A failure in one is logged and does not stop the
 * rest. After the whole loop, WidgetsUpdater.updateWidgets runs.
 */
package com.alremex.appWidgets

import android.content.Context
import android.util.Log
import com.alremex.appWidgets.data.api.service.ApiService
import com.alremex.appWidgets.interactor.AppointmentsInteractor
import com.alremex.appWidgets.interactor.CalendarInteractor
import com.alremex.appWidgets.interactor.HealthDataInteractor
import com.alremex.appWidgets.interactor.NutritionInteractor
import kotlinx.coroutines.CoroutineScope

fun widgetsSetupBlock(context: Context, apiService: ApiService): suspend CoroutineScope.() -> Unit = {
    listOf(
        NutritionInteractor(context, apiService),
        AppointmentsInteractor(context, apiService),
        HealthDataInteractor(context, apiService, HealthDataInteractor.CALORIES),
        HealthDataInteractor(context, apiService, HealthDataInteractor.STEPS),
        CalendarInteractor(context, apiService)
    ).forEach { interactor ->
        try {
            // Exceptions are caught per interactor, so a failed request leaves that widget's
            // previously stored JSON in place and the loop moves on.
            if (interactor.shouldUpdate()) interactor.updateData()
        } catch (e: Exception) {
            Log.e("WidgetsUpdater", "widget data not updated", e)
        }
    }
    WidgetsUpdater.updateWidgets(context)
}
