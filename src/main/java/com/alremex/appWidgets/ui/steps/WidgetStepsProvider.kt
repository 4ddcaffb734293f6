/*
 * updateWidget builds one RemoteViews and pushes it to every installed steps widget. Trainers see
 * the warning layout instead of the content, and a tap fires the steps action. onUpdate redraws
 * the widget and then calls WidgetsUpdater.setup.
 */
package com.alremex.appWidgets.ui.steps

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import com.alremex.R
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.WidgetsUpdater
import com.alremex.appWidgets.data.prefs.Prefs
import com.alremex.appWidgets.ui.BaseWidgetProvider

class WidgetStepsProvider : BaseWidgetProvider() {

    companion object {
        fun updateWidget(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            val widgetIds = manager.getAppWidgetIds(ComponentName(context, WidgetStepsProvider::class.java))
            val remoteViews = RemoteViews(context.packageName, R.layout.widget_steps)

            val isTrainer = WidgetsConfigProvider.appConfig(context).isTrainer
            remoteViews.setViewVisibility(R.id.widget_warning_layout, if (isTrainer) View.VISIBLE else View.GONE)
            remoteViews.setViewVisibility(R.id.widget_content_layout, if (isTrainer) View.GONE else View.VISIBLE)
            remoteViews.setOnClickPendingIntent(R.id.widget_container, pendingIntent(context, WidgetsConfigProvider.Action.actionOpenSteps))

            // The value is the sum over the stored entries: entries of 1200 and 800 steps show
            // 2000. An empty stored list shows 0, and no stored data shows "-".
            val steps = Prefs(context).stepsItems()?.sumOf { it.steps }
            remoteViews.setTextViewText(R.id.steps_value, steps?.toString() ?: "-")
            manager.updateAppWidget(widgetIds, remoteViews)
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updateWidget(context)
        WidgetsUpdater.setup(context)
    }
}
