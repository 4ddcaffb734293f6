/*
 * One health entry's active and resting energy and steps, each zero by default.
 */
package com.alremex.appWidgets.data.api.entity

data class HealthData(
    val activeEnergy: Int = 0,
    val restingEnergy: Int = 0,
    val steps: Int = 0
)
