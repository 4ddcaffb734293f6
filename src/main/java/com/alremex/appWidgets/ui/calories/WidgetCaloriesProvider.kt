/*
 * Fills the calories widget for non-trainers with calorie intake against its goal and the summed
 * energy burned from stored data, then pushes one RemoteViews to every placed instance. Trainers
 * get the warning layout and nothing else. The intake section draws a progress bar by changing a
 * container's weight sum and takes its color from the entry's completion state. Without exactly
 * one calorie goal, that section is replaced by an icon. onUpdate delegates to updateWidget and
 * then calls WidgetsUpdater.setup.
 */
package com.alremex.appWidgets.ui.calories

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import com.alremex.R
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.WidgetsUpdater
import com.alremex.appWidgets.data.model.CompletionState
import com.alremex.appWidgets.data.model.GoalType
import com.alremex.appWidgets.data.prefs.Prefs
import com.alremex.appWidgets.extensions.setColorFilter
import com.alremex.appWidgets.ui.BaseWidgetProvider
import kotlin.math.min

class WidgetCaloriesProvider : BaseWidgetProvider() {

    companion object {
        fun updateWidget(context: Context) {

            val manager =  AppWidgetManager.getInstance(context)
            val widget = ComponentName(context, WidgetCaloriesProvider::class.java)
            val widgetIds = manager.getAppWidgetIds(widget)
            // With no placed instances, this returns before reading config or prefs.
            if (widgetIds.isEmpty()) {
                return
            }
            val remoteViews = RemoteViews(context.packageName, R.layout.widget_calories)
            val config = WidgetsConfigProvider.appConfig(context)
            val isTrainer = config.isTrainer
            val isBasicMember = config.isBasicMember
            // This is the inverse of the appointments widget: here trainers see the warning.
            remoteViews.setViewVisibility(R.id.widget_warning_layout, if (isTrainer) View.VISIBLE else View.GONE)
            remoteViews.setViewVisibility(R.id.widget_content_layout, if (isTrainer) View.GONE else View.VISIBLE)

            if (isTrainer) {
                manager.updateAppWidget(widgetIds, remoteViews)
                return
            }

            // Basic members tap through to the dashboard instead of the calories screen.
            val caloriesLink = if (isBasicMember) WidgetsConfigProvider.Action.actionOpenDash else WidgetsConfigProvider.Action.actionOpenCalories
            remoteViews.setOnClickPendingIntent(R.id.widget_container, pendingIntent(context, caloriesLink))

            // calories intake
            val prefs = Prefs(context)
            // singleOrNull yields null for both zero and several calorie entries, so duplicates
            // also fall into the icon branch.
            val nutritionItem = prefs.nutritionItems()?.singleOrNull { it.type == GoalType.CALORIES }
            if (nutritionItem == null) { // no single calorie goal
                remoteViews.setViewVisibility(R.id.calories_intake_container, View.GONE)
                remoteViews.setViewVisibility(R.id.icon_container, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.calories_burn_icon, View.GONE)
            } else {
                remoteViews.setViewVisibility(R.id.calories_intake_container, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.icon_container, View.GONE)
                remoteViews.setViewVisibility(R.id.calories_burn_icon, View.VISIBLE)
                // The goal is truncated, so 2150.7 renders as " / 2150".
                remoteViews.setTextViewText(R.id.calories_goal, " / ${nutritionItem.goal.toInt()}")

                remoteViews.setTextViewText(R.id.calories_intake, nutritionItem.intake?.toInt()?.toString() ?: "-")
                val entityIsTarget = nutritionItem.state == CompletionState.EQUAL
                // A missing intake counts as 0 here, while the label above shows "-".
                val percentage = (nutritionItem.intake ?: 0.0) / nutritionItem.goal

                remoteViews.setViewVisibility(R.id.calories_intake_star, if (entityIsTarget) View.VISIBLE else View.GONE)
                remoteViews.setColorFilter(R.id.progress_image, CompletionState.color(nutritionItem.state, WidgetsConfigProvider.appTheme()))
                // The weight sum is the inverse of the capped ratio. Intake 500 of goal 2000 gives
                // 0.25 and a sum of 4, so a child of weight 1 fills a quarter. Intake 2400 of goal
                // 2000 caps at 1 and fills the whole bar.
                remoteViews.setFloat(R.id.progress_image_container, "setWeightSum", 1.0f / min(percentage, 1.0).toFloat())
                // toggled off and on to force a redraw
                remoteViews.setViewVisibility(R.id.progress_image_container, View.GONE)
                remoteViews.setViewVisibility(R.id.progress_image_container, View.VISIBLE)
            }

            // calories burn
            val caloriesOut = prefs.caloriesOut()
            // Adds active and resting energy over every stored entry as an Int. For example,
            // entries (300, 1500) and (200, 0) give 2000, and a null list leaves 0.
            var caloriesBurnValue = 0; caloriesOut?.forEach {
                caloriesBurnValue += it.activeEnergy + it.restingEnergy
            }
            // This is set after both branches above, so the burn value shows even without a
            // calorie goal.
            remoteViews.setTextViewText(R.id.calories_burn, caloriesBurnValue.toString())

            manager.updateAppWidget(widgetIds, remoteViews)
        }
    }

    /**
     * The passed appWidgetIds are ignored; updateWidget redraws all instances.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)

        updateWidget(context)
        WidgetsUpdater.setup(context)
    }

}
