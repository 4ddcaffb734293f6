/*
 * Renders the small quick-add widget, a single add button, through the same onUpdate-to-companion
 * path as the medium size. Config decides the button's target and state, WidgetsConfigProvider
 * supplies the colours, and one RemoteViews goes to every placed instance. Basic members get the
 * dashboard action and a half-transparent icon, while trainers see only a warning.
 */
package com.alremex.appWidgets.ui.quickAdd

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.RemoteViews
import com.alremex.R
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.extensions.setColorFilter
import com.alremex.appWidgets.extensions.setEnabled
import com.alremex.appWidgets.extensions.setImageAlpha
import com.alremex.appWidgets.ui.BaseWidgetProvider

class WidgetQuickAddSmallProvider : BaseWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Ignores appWidgetIds and refreshes every instance of this provider.
        updateWidget(context)
    }

    companion object {
        const val WIDGET_ACTION_PLUS = "com.alremex.sampleapp.WIDGET_ACTION_PLUS"

        fun updateWidget(context: Context) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context, WidgetQuickAddSmallProvider::class.java)
            val widgetIds = appWidgetManager.getAppWidgetIds(componentName)

            val remoteViews = RemoteViews(context.packageName, R.layout.widget_quick_add_small)

            val appConfig = WidgetsConfigProvider.appConfig(context)
            val isBasicUser = appConfig.isBasicMember

            // Basic members are routed to the dashboard instead of the calendar add action. The
            // same action is bound to both the container and the icon, so a tap on either behaves
            // alike.
            val scheme = if (isBasicUser) WidgetsConfigProvider.Action.actionOpenDash else WidgetsConfigProvider.Action.actionAddCalendar
            remoteViews.setOnClickPendingIntent(R.id.widget_container, pendingIntent(context, scheme))
            remoteViews.setOnClickPendingIntent(R.id.widget_add_icon, pendingIntent(context, scheme))

            remoteViews.setColorFilter(R.id.widget_background, WidgetsConfigProvider.backgroundColor(true))
            remoteViews.setColorFilter(R.id.widget_add_icon, WidgetsConfigProvider.textColor())
            if (!WidgetsConfigProvider.cbfa()) {
                remoteViews.setColorFilter(R.id.widget_logo_icon, WidgetsConfigProvider.textColor())
            }

            val isTrainerRole = appConfig.isTrainer
            remoteViews.setViewVisibility(R.id.widget_trainer_warning, if (isTrainerRole) VISIBLE else GONE)
            remoteViews.setTextColor(R.id.widget_trainer_warning, WidgetsConfigProvider.warningTextColor())
            // Both the icon and its container are hidden for trainers, so no add control stays
            // visible for that role.
            remoteViews.setViewVisibility(R.id.widget_add_icon, if (isTrainerRole) GONE else VISIBLE)
            remoteViews.setViewVisibility(R.id.widget_add_icon_container, if (isTrainerRole) GONE else VISIBLE)

            remoteViews.setEnabled(R.id.widget_add_icon, isBasicUser.not())
            // Unlike the medium widget, no label is dimmed here; only the icon drops to alpha 128
            // out of 255.
            remoteViews.setImageAlpha(R.id.widget_add_icon, if (isBasicUser) 128 else 255)

            appWidgetManager.updateAppWidget(widgetIds, remoteViews)
        }
    }
}
