/*
 * Renders the medium quick-add home-screen widget: onUpdate hands off to the companion
 * updateWidget, which builds one RemoteViews from WidgetsConfigProvider's config and colours and
 * pushes it to every placed instance of this provider. Trainers see only a warning, other users
 * see four shortcuts wired to add actions, and basic members see those shortcuts dimmed to half
 * alpha. Styling calls on the same RemoteViews take effect in order, so a later setTextColor on a
 * view replaces an earlier one.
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
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.extensions.setColorFilter
import com.alremex.appWidgets.extensions.setEnabled
import com.alremex.appWidgets.extensions.setImageAlpha
import com.alremex.appWidgets.ui.BaseWidgetProvider

class WidgetQuickAddMediumProvider : BaseWidgetProvider() {

    /**
     * The ids passed in are not used; updateWidget looks up every id for this component itself, so
     * all instances receive the same layout.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updateWidget(context)
    }

    companion object {
        /**
         * Being in the companion, this can run without a provider instance; if no instances are
         * placed, the id array is empty and the final update changes nothing.
         */
        fun updateWidget(context: Context) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context, WidgetQuickAddMediumProvider::class.java)
            val widgetIds = appWidgetManager.getAppWidgetIds(componentName)

            val remoteViews = RemoteViews(context.packageName, R.layout.widget_quick_add_medium)

            val appConfig = WidgetsConfigProvider.appConfig(context)
            val isTrainerRole = appConfig.isTrainer

            remoteViews.setOnClickPendingIntent(R.id.widget_container, pendingIntent(context, WidgetsConfigProvider.Action.actionOpenDash))

            // The warning and the content layout always take opposite visibility, so exactly one
            // of the two is shown for either role.
            remoteViews.setViewVisibility(R.id.widget_trainer_warning, if (isTrainerRole) VISIBLE else GONE)
            remoteViews.setTextColor(R.id.widget_trainer_warning, WidgetsConfigProvider.warningTextColor())
            remoteViews.setViewVisibility(R.id.widget_content_layout, if (isTrainerRole) GONE else VISIBLE)

            remoteViews.setColorFilter(R.id.widget_background, WidgetsConfigProvider.backgroundColor(true))
            // The logo is tinted with the text colour only when cbfa() returns false; otherwise it
            // keeps the colour defined in the layout.
            if (!WidgetsConfigProvider.cbfa()) {
                remoteViews.setColorFilter(R.id.widget_logo_icon, WidgetsConfigProvider.textColor())
            }
            remoteViews.setColorFilter(R.id.widget_quick_add_cardio_icon, WidgetsConfigProvider.textColor())
            remoteViews.setColorFilter(R.id.widget_quick_add_workout_icon, WidgetsConfigProvider.textColor())
            remoteViews.setColorFilter(R.id.widget_quick_add_meal_icon, WidgetsConfigProvider.textColor())
            remoteViews.setColorFilter(R.id.widget_quick_add_body_icon, WidgetsConfigProvider.textColor())

            // These full-colour labels are overwritten further down for basic members, so this
            // block must stay before the dimming block or the dimming would be undone.
            remoteViews.setTextColor(R.id.widget_quick_add_cardio_text, WidgetsConfigProvider.textColor())
            remoteViews.setTextColor(R.id.widget_quick_add_workout_text, WidgetsConfigProvider.textColor())
            remoteViews.setTextColor(R.id.widget_quick_add_meal_text, WidgetsConfigProvider.textColor())
            remoteViews.setTextColor(R.id.widget_quick_add_body_text, WidgetsConfigProvider.textColor())

            // Click intents are bound even for basic members; the enabled state is set separately
            // below through the setEnabled extension.
            remoteViews.setOnClickPendingIntent(R.id.widget_quick_add_workout, pendingIntent(context, WidgetsConfigProvider.Action.actionAddWorkout))
            remoteViews.setOnClickPendingIntent(R.id.widget_quick_add_cardio, pendingIntent(context, WidgetsConfigProvider.Action.actionAddCardio))
            remoteViews.setOnClickPendingIntent(R.id.widget_quick_add_meal, pendingIntent(context, WidgetsConfigProvider.Action.actionAddMeal))
            remoteViews.setOnClickPendingIntent(R.id.widget_quick_add_body, pendingIntent(context, WidgetsConfigProvider.Action.actionAddBodyStat))

            val isBasicUser = appConfig.isBasicMember
            remoteViews.setEnabled(R.id.widget_quick_add_cardio, isBasicUser.not())
            // Image alpha 128 out of 255 draws the icon at about half opacity, while 255 keeps it
            // fully opaque.
            remoteViews.setImageAlpha(R.id.widget_quick_add_cardio_icon, if (isBasicUser) 128 else 255)
            remoteViews.setEnabled(R.id.widget_quick_add_workout, isBasicUser.not())
            remoteViews.setImageAlpha(R.id.widget_quick_add_workout_icon, if (isBasicUser) 128 else 255)
            remoteViews.setEnabled(R.id.widget_quick_add_body, isBasicUser.not())
            remoteViews.setImageAlpha(R.id.widget_quick_add_body_icon, if (isBasicUser) 128 else 255)
            remoteViews.setEnabled(R.id.widget_quick_add_meal, isBasicUser.not())
            remoteViews.setImageAlpha(R.id.widget_quick_add_meal_icon, if (isBasicUser) 128 else 255)

            if (isBasicUser) {
                // setAlphaComponent keeps the RGB and replaces only the alpha byte, so an opaque
                // 0xFF202020 becomes 0x80202020.
                val textColor = ColorUtils.setAlphaComponent(WidgetsConfigProvider.textColor(), 128)
                remoteViews.setTextColor(R.id.widget_quick_add_cardio_text, textColor)
                remoteViews.setTextColor(R.id.widget_quick_add_workout_text, textColor)
                remoteViews.setTextColor(R.id.widget_quick_add_body_text, textColor)
                remoteViews.setTextColor(R.id.widget_quick_add_meal_text, textColor)
            }

            // One RemoteViews is applied to every id, so all medium instances look identical.
            appWidgetManager.updateAppWidget(widgetIds, remoteViews)
        }
    }
}
