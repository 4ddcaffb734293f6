/*
 * Shortcuts for RemoteViews calls that invoke setColorFilter, setEnabled or setImageAlpha by name
 * on the target view.
 */
package com.alremex.appWidgets.extensions

import android.widget.RemoteViews

fun RemoteViews.setColorFilter(viewId: Int, color: Int) = setInt(viewId, "setColorFilter", color)

fun RemoteViews.setEnabled(viewId: Int, enabled: Boolean) = setBoolean(viewId, "setEnabled", enabled)

fun RemoteViews.setImageAlpha(viewId: Int, alpha: Int) = setInt(viewId, "setImageAlpha", alpha)
