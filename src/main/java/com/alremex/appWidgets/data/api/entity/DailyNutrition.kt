/*
 * A day's calories and protein, fat and carb grams, each nullable.
 */
package com.alremex.appWidgets.data.api.entity

data class DailyNutrition(
    val calories: Double? = null,
    val proteinGrams: Double? = null,
    val fatGrams: Double? = null,
    val carbsGrams: Double? = null
)
