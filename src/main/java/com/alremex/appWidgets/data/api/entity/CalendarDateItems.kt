/*
 * One calendar date and its items, each with an optional title.
 */
package com.alremex.appWidgets.data.api.entity

data class CalendarDateItems(val date: String? = null, val items: List<CalendarItem>? = null)

data class CalendarItem(val title: String? = null)
