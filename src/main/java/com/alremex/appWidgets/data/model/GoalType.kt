/*
 * The nutrient a nutrition goal measures: calories or one macro.
 */
package com.alremex.appWidgets.data.model

enum class GoalType { CALORIES, PROTEIN, FAT, CARBS }
