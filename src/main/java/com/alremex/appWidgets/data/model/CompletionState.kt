/*
 * Grades intake against a goal and maps each grade, or no grade, to a theme palette color.
 */
package com.alremex.appWidgets.data.model

import androidx.core.graphics.ColorUtils
import com.alremex.appWidgets.WidgetsTheme

enum class CompletionState {
    LESS, EQUAL, MORE;

    companion object {
        /** progress is intake / goal; within the deviation of 1 the goal is met. */
        fun state(progress: Double, deviation: Double): CompletionState = when {
            // With deviation 0.1, progress 0.85 is LESS, 1.05 is EQUAL and 1.2 is MORE.
            progress < 1 - deviation -> LESS
            progress > 1 + deviation -> MORE
            else -> EQUAL
        }

        fun color(state: CompletionState?, theme: WidgetsTheme): Int = theme.palette(
            when (state) {
                LESS -> "blue"
                EQUAL -> "green"
                MORE -> "red"
                null -> "darkGrey"
            }
        )

        fun backgroundColor(state: CompletionState?, theme: WidgetsTheme): Int =
            ColorUtils.setAlphaComponent(color(state, theme), 0x40)
    }
}
