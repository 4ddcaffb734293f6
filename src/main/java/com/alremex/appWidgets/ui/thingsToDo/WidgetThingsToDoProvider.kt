/*
 * updateWidget builds one RemoteViews and pushes it to every installed things-to-do widget.
 * Trainers see the warning layout instead of the content, and a tap fires the dashboard action.
 * onUpdate redraws the widget and then calls WidgetsUpdater.setup.
 */
package com.alremex.appWidgets.ui.thingsToDo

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

class WidgetThingsToDoProvider : BaseWidgetProvider() {

    companion object {
        fun updateWidget(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            val widgetIds = manager.getAppWidgetIds(ComponentName(context, WidgetThingsToDoProvider::class.java))
            val remoteViews = RemoteViews(context.packageName, R.layout.widget_things_to_do)

            val isTrainer = WidgetsConfigProvider.appConfig(context).isTrainer
            remoteViews.setViewVisibility(R.id.widget_warning_layout, if (isTrainer) View.VISIBLE else View.GONE)
            remoteViews.setViewVisibility(R.id.widget_content_layout, if (isTrainer) View.GONE else View.VISIBLE)
            remoteViews.setOnClickPendingIntent(R.id.widget_container, pendingIntent(context, WidgetsConfigProvider.Action.actionOpenDash))

            // Items of all stored dates are merged in order; a date whose items are null adds
            // nothing.
            val items = Prefs(context).calendarItems()?.flatMap { it.items.orEmpty() }
            // The empty view shows both when nothing was stored and when the stored dates hold no
            // items.
            remoteViews.setViewVisibility(R.id.empty_view, if (items.isNullOrEmpty()) View.VISIBLE else View.GONE)
            // Titles are joined one per line, and a null title gives an empty line. With no stored
            // data, the text is set to null.
            remoteViews.setTextViewText(R.id.things_to_do_list, items?.joinToString("\n") { it.title.orEmpty() })
            manager.updateAppWidget(widgetIds, remoteViews)
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updateWidget(context)
        WidgetsUpdater.setup(context)
    }
}
