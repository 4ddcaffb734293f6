/*
 * Base class for the app's widget providers, holding two shared helpers. One reports whether any
 * instance of a given provider is placed. The other builds a PendingIntent that opens this app
 * through an ACTION_VIEW intent, optionally carrying a link as its data.
 */
package com.alremex.appWidgets.ui

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri

abstract class BaseWidgetProvider : AppWidgetProvider() {
    companion object {
        inline fun <reified T : AppWidgetProvider> hasWidgetInstalled(context: Context): Boolean {
            // A provider with no placed instances returns an empty id array, so the result is
            // false.
            val widgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, T::class.java))
            return widgetIds.isNotEmpty()
        }

        fun pendingIntent(context: Context, link: String? = null) : PendingIntent {
            val intent = Intent(Intent.ACTION_VIEW).setPackage(context.packageName)
            if (link != null) {
                intent.data = Uri.parse(link)
            }
            // Every call uses request code 0, so calls with the same link share one PendingIntent.
            return PendingIntent.getActivity(
                    context,
                    0,
                    intent,
                    if (link == null) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_IMMUTABLE)
        }
    }


}
