/*
 * Gives the widgets their colors from the app's theme maps. Dark mode is read from appBar's
 * "mode". Any key asked of colorPalette or themeColor must hold a string that Color.parseColor
 * accepts. A null appType uses the default brand color instead of the accent.
 */
package com.alremex.appWidgets

import android.graphics.Color

class WidgetsTheme(
    private val colorPalette: Map<String, String> = emptyMap(),
    private val themeColor: Map<String, String> = emptyMap(),
    private val appBar: Map<String, String> = emptyMap()
) {
    fun isDark(): Boolean = appBar["mode"] == "dark"

    fun backgroundColor(appType: String?): Int =
        if (appType == null) WidgetsConfigProvider.Colors.defaultBrandColor else Color.parseColor(themeColor["accentColor"])

    fun palette(name: String): Int = Color.parseColor(colorPalette[name])
}
