/*
 * Builds one RemoteViews for the appointments widget from the app config and the stored
 * appointment items, and pushes it to every placed instance of this provider at once. Non-trainers
 * get only the warning layout with a dashboard tap target. Trainers get the content layout, an add
 * icon when manageAppointment is set, and a list fed by AppointmentsRemoteViewsService when items
 * are stored. onUpdate delegates to the companion updateWidget and then calls
 * WidgetsUpdater.setup.
 */
package com.alremex.appWidgets.ui.appointments

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import com.alremex.R
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.WidgetsUpdater
import com.alremex.appWidgets.data.prefs.Prefs
import com.alremex.appWidgets.ui.BaseWidgetProvider

class WidgetAppointmentsProvider : BaseWidgetProvider() {

    companion object {
        fun updateWidget(context: Context) {

            val manager =  AppWidgetManager.getInstance(context)
            val widget = ComponentName(context,WidgetAppointmentsProvider::class.java)
            val widgetIds = manager.getAppWidgetIds(widget)
            val remoteViews = RemoteViews(context.packageName, R.layout.widget_appointments)

            val isTrainer = WidgetsConfigProvider.appConfig(context).isTrainer
            remoteViews.setViewVisibility(R.id.widget_warning_layout, if (isTrainer) View.GONE else View.VISIBLE)
            remoteViews.setViewVisibility(R.id.widget_content_layout, if (isTrainer) View.VISIBLE else View.GONE)
            // Dashboard tap target for the non-trainer path; on the trainer path a later call on
            // the same view id replaces it with the open-appointments action.
            remoteViews.setOnClickPendingIntent(R.id.widget_content_layout, pendingIntent(context, WidgetsConfigProvider.Action.actionOpenDash))

            if (!isTrainer) {
                manager.updateAppWidget(widgetIds, remoteViews)
                return
            }

            remoteViews.setViewVisibility(R.id.widget_add_icon, if (WidgetsConfigProvider.appConfig(context).manageAppointment) View.VISIBLE else View.GONE)
            remoteViews.setOnClickPendingIntent(R.id.widget_add_icon, pendingIntent(context, WidgetsConfigProvider.Action.actionAddAppt))
            remoteViews.setOnClickPendingIntent(R.id.widget_content_layout, pendingIntent(context, WidgetsConfigProvider.Action.actionOpenAppt))
            // Clicks on rows inside the list are merged into this template intent.
            remoteViews.setPendingIntentTemplate(R.id.list_view, pendingIntent(context))

            // list settings
            val items = Prefs(context).appointmentItems()
            // Null or empty stored items show the empty view and leave no adapter attached.
            if (items.isNullOrEmpty()) {
                remoteViews.setViewVisibility(R.id.empty_view, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.list_view, View.GONE)
            } else {
                remoteViews.setViewVisibility(R.id.empty_view, View.GONE)
                remoteViews.setViewVisibility(R.id.list_view, View.VISIBLE)
                remoteViews.setRemoteAdapter(R.id.list_view, Intent(context, AppointmentsRemoteViewsService::class.java))
            }

            // Asks the list's factory to reload even when the list is hidden, so rows the launcher
            // has cached are replaced by the current item set.
            manager.notifyAppWidgetViewDataChanged(widgetIds, R.id.list_view)
            manager.updateAppWidget(widgetIds, remoteViews)
        }
    }

    /**
     * The passed appWidgetIds are ignored; updateWidget looks up and redraws every instance
     * itself.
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
