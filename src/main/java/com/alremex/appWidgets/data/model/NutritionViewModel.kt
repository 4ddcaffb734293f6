/*
 * Intake against a goal. fraction treats a null intake as 0, so 1500 of 2000 gives 0.75.
 */
package com.alremex.appWidgets.data.model

class NutritionViewModel(consumed: Double?, target: Double, goalType: GoalType, val state: CompletionState) {
    val intake = consumed
    val goal = target
    val type = goalType

    fun fraction(): Double = (intake ?: 0.0) / goal
}
