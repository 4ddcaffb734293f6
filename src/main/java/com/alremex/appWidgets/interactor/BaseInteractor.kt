package com.alremex.appWidgets.interactor

import android.content.Context
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.data.api.service.ApiService
import com.alremex.appWidgets.data.prefs.Prefs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Fetches today's data of a widget into Prefs, when the widget is on the home screen and fits the user's role. */
abstract class BaseInteractor(val context: Context, val api: ApiService) {
    val appConfig = WidgetsConfigProvider.appConfig(context)
    val prefs = Prefs(context)
    protected val today: String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    abstract suspend fun shouldUpdate(): Boolean

    abstract suspend fun updateData()
}
