/*
 * Draws the nutrition-goal widget for non-trainers and pushes it in one RemoteViews to every
 * placed instance. It shows four ring bitmaps for calories, carbs, protein and fat, each labelled
 * with its goal; trainers get only the warning layout. updateWidget reads the stored nutrition
 * items, picks one entry per goal type, and passes that entry's fraction and state colors to
 * getWidgetBitmap. getValue formats the goal labels. onUpdate delegates to updateWidget and then
 * calls WidgetsUpdater.setup.
 */
package com.alremex.appWidgets.ui.nutritionGoal

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.widget.RemoteViews
import androidx.core.graphics.createBitmap
import com.alremex.R
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.WidgetsUpdater
import com.alremex.appWidgets.data.model.CompletionState
import com.alremex.appWidgets.data.model.GoalType
import com.alremex.appWidgets.data.prefs.Prefs
import com.alremex.appWidgets.ui.BaseWidgetProvider

class WidgetNutritionGoalProvider : BaseWidgetProvider() {

    companion object {
        /**
         * Side of the square ring bitmap in pixels.
         */
        private const val widgetSizeDefault = 450
        /**
         * Gap in pixels between the ring's outer stroke edge and the bitmap border.
         */
        private const val drawPadding = 5
        /**
         * Ring thickness in pixels; the arc bounds are inset by half of it because a stroke is
         * centered on its path.
         */
        private const val strokeDefaultWidth = 50f

        fun updateWidget(context: Context) {

            val manager =  AppWidgetManager.getInstance(context)
            val widget = ComponentName(context, WidgetNutritionGoalProvider::class.java)
            val widgetIds = manager.getAppWidgetIds(widget)
            val remoteViews = RemoteViews(context.packageName, R.layout.widget_nutrition_goal)

            val config = WidgetsConfigProvider.appConfig(context)
            val isTrainer = config.isTrainer
            val isBasicMember = config.isBasicMember
            remoteViews.setViewVisibility(R.id.widget_warning_layout, if (isTrainer) View.VISIBLE else View.GONE)
            remoteViews.setViewVisibility(R.id.widget_content_layout, if (isTrainer) View.GONE else View.VISIBLE)

            if (isTrainer) {
                manager.updateAppWidget(widgetIds, remoteViews)
                return
            }

            // Basic members tap through to the dashboard rather than the nutrition screen.
            val nutritionLink = if (isBasicMember) WidgetsConfigProvider.Action.actionOpenDash else WidgetsConfigProvider.Action.actionOpenNutrition
            remoteViews.setOnClickPendingIntent(R.id.widget_container, pendingIntent(context, nutritionLink))

            // nutrition settings
            val items = Prefs(context).nutritionItems()
            // Null or empty items hide all four rings behind the empty view.
            if (items.isNullOrEmpty()) {
                remoteViews.setViewVisibility(R.id.empty_view, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.nutrition_layout, View.GONE)
            } else {
                remoteViews.setViewVisibility(R.id.empty_view, View.GONE)
                remoteViews.setViewVisibility(R.id.nutrition_layout, View.VISIBLE)

                // A type that is missing or appears more than once resolves to null. It then gets
                // an unfilled ring, a null state passed to both color lookups, and the label "-".
                val calories = items.singleOrNull { it.type == GoalType.CALORIES }
                val protein = items.singleOrNull { it.type == GoalType.PROTEIN }
                val fat = items.singleOrNull { it.type == GoalType.FAT }
                val carbs = items.singleOrNull { it.type == GoalType.CARBS }

                remoteViews.setImageViewBitmap(R.id.calories_progress, getWidgetBitmap(
                    calories?.fraction() ?: 0.0,
                    CompletionState.color(calories?.state, WidgetsConfigProvider.appTheme()),
                    CompletionState.backgroundColor(calories?.state, WidgetsConfigProvider.appTheme())
                ))
                // The label shows the goal, not the intake.
                remoteViews.setTextViewText(R.id.calories_value, getValue(calories?.goal))

                remoteViews.setImageViewBitmap(R.id.carbs_progress, getWidgetBitmap(
                    carbs?.fraction() ?: 0.0,
                    CompletionState.color(carbs?.state, WidgetsConfigProvider.appTheme()),
                    CompletionState.backgroundColor(carbs?.state, WidgetsConfigProvider.appTheme())
                ))
                remoteViews.setTextViewText(R.id.carbs_value, getValue(carbs?.goal))

                remoteViews.setImageViewBitmap(R.id.protein_progress, getWidgetBitmap(
                    protein?.fraction() ?: 0.0,
                    CompletionState.color(protein?.state, WidgetsConfigProvider.appTheme()),
                    CompletionState.backgroundColor(protein?.state, WidgetsConfigProvider.appTheme())
                ))
                remoteViews.setTextViewText(R.id.protein_value, getValue(protein?.goal))

                remoteViews.setImageViewBitmap(R.id.fat_progress, getWidgetBitmap(
                    fat?.fraction() ?: 0.0,
                    CompletionState.color(fat?.state, WidgetsConfigProvider.appTheme()),
                    CompletionState.backgroundColor(fat?.state, WidgetsConfigProvider.appTheme())
                ))
                remoteViews.setTextViewText(R.id.fat_value, getValue(fat?.goal))
            }

            manager.updateAppWidget(widgetIds, remoteViews)
        }

        /**
         * Truncates toward zero, so 45.9 becomes "45"; null gives "-".
         */
        private fun getValue(value: Double?): CharSequence {
            return value?.toInt()?.toString() ?: "-"
        }

        /**
         * Renders one ring on a fresh 450x450 bitmap, so each update allocates four bitmaps. The
         * full background circle is drawn first and the progress arc over it. The arc starts at
         * 270 degrees, the top, since Android angles run clockwise from 3 o'clock, and sweeps
         * percentage times 360. A value of 0.25 sweeps 90 degrees to the right side; a sweep of
         * 360 or more draws the whole circle.
         */
        private fun getWidgetBitmap(percentage: Double, color: Int, backgroundColor: Int): Bitmap {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG)
            paint.strokeWidth = strokeDefaultWidth
            paint.style = Paint.Style.STROKE
            paint.strokeCap = Paint.Cap.ROUND
            val outerRadius = RectF()

            // Bounds run from 30 to 420 (5 + 50 / 2 and 450 - 5 - 25), so the 50-pixel stroke
            // spans 5 to 55 pixels in from each edge.
            outerRadius.set(
                    (drawPadding + (strokeDefaultWidth / 2)),
                    (drawPadding + (strokeDefaultWidth / 2)),
                    (widgetSizeDefault - drawPadding - (strokeDefaultWidth / 2)),
                    (widgetSizeDefault - drawPadding - (strokeDefaultWidth / 2))
            )
            // ARGB_8888 keeps the area outside the ring transparent.
            val bitmap = createBitmap(widgetSizeDefault, widgetSizeDefault, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            paint.color = backgroundColor
            canvas.drawArc(outerRadius, 0f, 360f, false, paint)
            paint.color = color
            canvas.drawArc(outerRadius, 270f, (percentage * 360).toFloat(), false, paint)

            return bitmap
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
