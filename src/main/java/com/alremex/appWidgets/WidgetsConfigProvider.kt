/*
 * Loads the widget configuration from a fixed shared-preferences file and caches the parsed
 * WidgetsConfig, and builds a WidgetsTheme once from a built-in JSON string. The colour helpers
 * combine the theme's dark flag with the cached config's appType. They read the config field
 * directly, so appConfig must have run first, or branded backgrounds receive a null appType. The
 * nested objects hold fixed action URIs and parsed colour constants.
 */
package com.alremex.appWidgets

import android.content.Context
import android.graphics.Color
import com.google.gson.GsonBuilder

object WidgetsConfigProvider {
    private var theme: WidgetsTheme? = null
    private var config: WidgetsConfig? = null
    fun appConfig(context: Context, reload: Boolean = false): WidgetsConfig {
        // Passing reload re-reads the stored JSON so newly written values are seen; otherwise the
        // first parsed result is reused for the life of the process.
        if ((config == null) || reload) {
            val sp =
                context.getSharedPreferences("group.com.alremex.elevatedhealthclub", Context.MODE_PRIVATE)
            // A missing key falls back to an empty JSON object, so parsing always has input even
            // before anything has been stored.
            val configJson = sp.getString("config_json", "{}")
            config = parseConfig(configJson ?: "{}")
        }
        // Safe to unwrap because the branch above assigns the field whenever it was still null.
        return config!!
    }

    /**
     * Does not touch the cache, which lets WidgetsUpdater compare an incoming JSON against the
     * stored one without replacing it.
     */
    fun parseConfig(configJson: String): WidgetsConfig {
        val gson = GsonBuilder().create()
        return gson.fromJson(configJson, WidgetsConfig::class.java)
    }

    fun appTheme(): WidgetsTheme {
        // The theme comes from a constant string, so it is parsed once and the same instance is
        // returned afterwards.
        if (theme == null) {
            val jsonTheme = "{\"colorPalette\":{\"red\":\"#FF5366\",\"blue\":\"#0078AA\",\"green\":\"#97CA55\",\"yellow\":\"#FFB400\",\"black\":\"#000000\",\"darkGrey\":\"#606366\",\"lightGray\":\"#DAE0E5\"},\"themeColor\":{\"accentColor\":\"#E03020\",\"accentColorDisabled\":\"#AAAEB3\",\"inactiveColor\":\"#AAAEB3\",\"linkColor\":\"#0078AA\"},\"login\":{\"mode\":\"dark\",\"button\":{\"backgroundColor\":\"rgba(255, 255, 255, 1)\",\"backgroundColorDisabled\":\"rgba(255, 255, 255, 0.3)\",\"textColor\":\"#E03020\"}},\"loginSequence\":{\"mode\":\"light\",\"progressBar\":{\"barColor\":\"#E03020\"},\"animationColor\":\"#E03020\",\"backgroundColor\":\"#FFFFFF\",\"overlayColor\":\"#000000\"},\"filterBadge\":{\"backgroundColor\":\"#ff9900\",\"disabledBackgroundColor\":\"#f9c270\"},\"notificationBadge\":{\"backgroundColor\":\"#ff9900\",\"disabledBackgroundColor\":\"#f9c270\"},\"appBar\":{\"mode\":\"dark\"}}"

            val gson = GsonBuilder().create()
            theme = gson.fromJson(jsonTheme, WidgetsTheme::class.java)
        }
        return theme!!
    }

    /**
     * branded only matters in dark mode: light mode always yields white. Dark mode yields the
     * plain dark background unless branded asks the theme for a colour keyed by the cached
     * appType.
     */
    fun backgroundColor(branded: Boolean = false): Int {
        return if (appTheme().isDark()) {
            if (branded) {
                appTheme().backgroundColor(config?.appType)
            } else {
                Colors.darkBackgroundColor
            }
        } else {
            Colors.whiteColor
        }
    }

    fun textColor(): Int = if (appTheme().isDark()) Colors.whiteColor else Colors.lightTextColor

    /**
     * Fixed URI strings under one custom scheme, one per widget action.
     */
    object Action {
        const val actionOpenNutrition = "alremex://widget.nutrition.open"
        const val actionAddMeal = "alremex://widget.meal.open"
        const val actionAddAppt = "alremex://widget.appointment.add"
        const val actionAddWorkout = "alremex://widget.workout.add"
        const val actionAddBodyStat = "alremex://widget.body_stats.add"
        const val actionAddCardio = "alremex://widget.cardio.add"
        const val actionAddClient = "alremex://widget.clients.add"
        const val actionAddCalendar = "alremex://widget.calendar.add"
        const val actionOpenCalories = "alremex://widget.caloric_burn.open"
        const val actionOpenSteps = "alremex://widget.steps.open"
        const val actionOpenDash = "alremex://widget.dash.open"
        const val actionOpenMessenger = "alremex://widget.messenger.open"
        const val actionOpenAppt = "alremex://widget.appointment.open"
    }

    /**
     * Each value is parsed once, when the object is first accessed. Color.parseColor throws on a
     * malformed string, so a bad literal here fails on that first access. warningDarkColor holds
     * the same value as whiteColor.
     */
    object Colors {
        val defaultBrandColor = Color.parseColor("#4DB4EA")
        val whiteColor = Color.parseColor("#FFFFFF")
        val darkBackgroundColor = Color.parseColor("#121212")
        val lightTextColor = Color.parseColor("#303133")
        val warningDarkColor = Color.parseColor("#FFFFFF")
        val lightSecondaryTextColor = Color.parseColor("#797C80")
    }

    fun warningTextColor(): Int {
        return if (appTheme().isDark()) Colors.warningDarkColor else Colors.lightSecondaryTextColor
    }

    fun cbfa(): Boolean = false
}
