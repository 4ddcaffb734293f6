/*
 * Renders the trainer variant of the medium quick-add widget, with the role test reversed:
 * trainers get the content layout and non-trainers get the warning. updateWidget reads the config
 * once and passes it to createRemoteViews. That method styles the shared parts and calls
 * setupTrainer only for trainers, which colours and wires the appointment and client tiles. When a
 * tile's permission flag is false, the tile keeps its click intent but is disabled, and its icon
 * and title are drawn at half alpha.
 */
package com.alremex.appWidgets.ui.quickAdd

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.RemoteViews
import androidx.core.graphics.ColorUtils
import com.alremex.R
import com.alremex.appWidgets.WidgetsConfig
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.extensions.setColorFilter
import com.alremex.appWidgets.extensions.setEnabled
import com.alremex.appWidgets.extensions.setImageAlpha
import com.alremex.appWidgets.ui.BaseWidgetProvider

class WidgetQuickAddTrainerMediumProvider : BaseWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // As in the other sizes, the given ids are ignored in favour of all ids for this
        // component.
        updateWidget(context)
    }

    companion object {
        fun updateWidget(context: Context) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context, WidgetQuickAddTrainerMediumProvider::class.java)
            val appConfig = WidgetsConfigProvider.appConfig(context)
            val remoteViews = createRemoteViews(context, appConfig)
            appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews)
        }

        private fun createRemoteViews(context: Context, appConfig: WidgetsConfig): RemoteViews {
            return RemoteViews(context.packageName, R.layout.widget_quick_add_trainer_medium).apply {
                setColorFilter(R.id.widget_background, WidgetsConfigProvider.backgroundColor(true))
                if (!WidgetsConfigProvider.cbfa()) {
                    setColorFilter(R.id.widget_logo_icon, WidgetsConfigProvider.textColor())
                }
                setOnClickPendingIntent(R.id.widget_container, pendingIntent(context, WidgetsConfigProvider.Action.actionOpenDash))
                // The message tile is bound here for every role, outside setupTrainer, so it gets
                // its intent even when the content layout is hidden.
                setOnClickPendingIntent(R.id.widget_quick_add_message, pendingIntent(context, WidgetsConfigProvider.Action.actionOpenMessenger))

                val isTrainer = appConfig.isTrainer
                // GONE when the user is a trainer; this check is the reverse of the other
                // quick-add widgets, which show the warning to trainers.
                setViewVisibility(R.id.widget_trainer_warning, if (isTrainer) GONE else VISIBLE)
                setTextColor(R.id.widget_trainer_warning, WidgetsConfigProvider.warningTextColor())
                setViewVisibility(R.id.widget_content_layout, if (isTrainer) VISIBLE else GONE)

                // For non-trainers the content layout is hidden, so its tiles are left unstyled.
                if (isTrainer) {
                    setupTrainer(context, this, appConfig)
                }
            }
        }

        private fun setupTrainer(context: Context, remoteViews: RemoteViews, appConfig: WidgetsConfig) {
            remoteViews.run {
                setColorFilter(R.id.widget_quick_add_message_icon, WidgetsConfigProvider.textColor())
                setTextColor(R.id.widget_quick_add_message_title, WidgetsConfigProvider.textColor())

                setColorFilter(R.id.widget_quick_add_appt_icon, WidgetsConfigProvider.textColor())
                setTextColor(R.id.widget_quick_add_appt_title, WidgetsConfigProvider.textColor())
                setOnClickPendingIntent(R.id.widget_quick_add_appt, pendingIntent(context, WidgetsConfigProvider.Action.actionAddAppt))

                // Computed once and shared by both permission checks; an opaque text colour such
                // as 0xFFFFFFFF gives 0x80FFFFFF.
                val disabledTextColor = ColorUtils.setAlphaComponent(WidgetsConfigProvider.textColor(), 128)
                if (appConfig.manageAppointment.not()) {
                    // These calls come after the full-colour title and intent above, so they take
                    // precedence; moving them earlier would leave a disabled tile looking active.
                    setEnabled(R.id.widget_quick_add_appt, false)
                    setImageAlpha(R.id.widget_quick_add_appt_icon, 128)
                    setTextColor(R.id.widget_quick_add_appt_title, disabledTextColor)
                }

                setColorFilter(R.id.widget_quick_add_client_icon, WidgetsConfigProvider.textColor())
                setTextColor(R.id.widget_quick_add_client_title, WidgetsConfigProvider.textColor())
                setOnClickPendingIntent(R.id.widget_quick_add_client, pendingIntent(context, WidgetsConfigProvider.Action.actionAddClient))

                // Follows the same disable pattern as appointments, driven by the manageClient
                // flag instead.
                if (appConfig.manageClient.not()) {
                    setEnabled(R.id.widget_quick_add_client, false)
                    setImageAlpha(R.id.widget_quick_add_client_icon, 128)
                    setTextColor(R.id.widget_quick_add_client_title, disabledTextColor)
                }
            }
        }
    }
}
