/*
 * Saves today's calendar as JSON in Prefs for the things-to-do widget. It runs only for a
 * logged-in user who is not a trainer and has that widget installed.
 */
package com.alremex.appWidgets.interactor

import android.content.Context
import com.alremex.appWidgets.data.api.entity.ApiRequest
import com.alremex.appWidgets.data.api.service.ApiService
import com.alremex.appWidgets.ui.BaseWidgetProvider
import com.alremex.appWidgets.ui.thingsToDo.WidgetThingsToDoProvider
import com.google.gson.Gson

class CalendarInteractor(context: Context, api: ApiService) : BaseInteractor(context, api) {

    override suspend fun shouldUpdate(): Boolean = appConfig.isLoggedIn && !appConfig.isTrainer
            && BaseWidgetProvider.hasWidgetInstalled<WidgetThingsToDoProvider>(context)

    override suspend fun updateData() {
        // Besides the user and the today-to-today range, the request sets distance and weight
        // units to km and kg.
        val request = ApiRequest.GetCalendar(appConfig.userId.toString(), "km", "kg", today, today)
        prefs.calendar = Gson().toJson(api.getCalendar(request).calendar)
    }
}
