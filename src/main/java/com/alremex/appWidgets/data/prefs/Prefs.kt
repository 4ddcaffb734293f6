/*
 * Each string property is stored under its own property name in the private "widgets" file, so
 * renaming a property changes its key. userId is kept as text and parsed back. The list readers
 * parse the JSON that the interactors wrote, and give null when nothing was stored.
 */
package com.alremex.appWidgets.data.prefs

import android.content.Context
import com.alremex.appWidgets.data.api.entity.Appointment
import com.alremex.appWidgets.data.api.entity.CalendarDateItems
import com.alremex.appWidgets.data.api.entity.HealthData
import com.alremex.appWidgets.data.model.NutritionViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** What the widgets keep between updates: the API tokens and, as JSON, today's data of each widget. */
class Prefs(context: Context) {
    private val sp = context.getSharedPreferences("widgets", Context.MODE_PRIVATE)

    var accessToken by string()
    var refreshToken by string()
    var clientId by string()
    var clientSecret by string()
    var userId: Int?
        get() = sp.getString("userId", null)?.toInt()
        set(value) = sp.edit().putString("userId", value?.toString()).apply()
    var nutrition by string()
    var appointments by string()
    var caloriesBurnt by string()
    var steps by string()
    var calendar by string()

    /**
     * Removes every key, tokens included.
     */
    fun clear() = sp.edit().clear().apply()

    fun nutritionItems(): List<NutritionViewModel>? = list(nutrition)

    fun appointmentItems(): List<Appointment>? = list(appointments)

    fun caloriesOut(): List<HealthData>? = list(caloriesBurnt)

    fun stepsItems(): List<HealthData>? = list(steps)

    fun calendarItems(): List<CalendarDateItems>? = list(calendar)

    private inline fun <reified T> list(json: String?): List<T>? =
        json?.let { Gson().fromJson(it, TypeToken.getParameterized(List::class.java, T::class.java).type) }

    private fun string() = object : ReadWriteProperty<Prefs, String?> {
        override fun getValue(thisRef: Prefs, property: KProperty<*>): String? = sp.getString(property.name, null)

        override fun setValue(thisRef: Prefs, property: KProperty<*>, value: String?) =
            sp.edit().putString(property.name, value).apply()
    }
}
