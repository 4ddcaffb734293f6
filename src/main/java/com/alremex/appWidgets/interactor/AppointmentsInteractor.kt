/*
 * Saves today's appointments as JSON in Prefs for the appointments widget. It runs only for a
 * logged-in trainer with that widget installed. The range runs from today to today, using the date
 * that BaseInteractor fixed at construction.
 */
package com.alremex.appWidgets.interactor

import android.content.Context
import com.alremex.appWidgets.data.api.entity.ApiRequest
import com.alremex.appWidgets.data.api.service.ApiService
import com.alremex.appWidgets.ui.BaseWidgetProvider
import com.alremex.appWidgets.ui.appointments.WidgetAppointmentsProvider
import com.google.gson.Gson

class AppointmentsInteractor(context: Context, api: ApiService) : BaseInteractor(context, api) {

    override suspend fun shouldUpdate(): Boolean = appConfig.isLoggedIn && appConfig.isTrainer
            && BaseWidgetProvider.hasWidgetInstalled<WidgetAppointmentsProvider>(context)

    override suspend fun updateData() {
        val request = ApiRequest.GetAppointments(appConfig.userId.toString(), today, today)
        prefs.appointments = Gson().toJson(api.getAppointments(request).appointments)
    }
}
