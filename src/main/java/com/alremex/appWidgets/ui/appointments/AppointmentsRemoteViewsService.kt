/*
 * The list is reloaded from Prefs each time the widget's data is marked changed. Each row shows
 * the time span, the appointment type and the attendees' names. Every row carries a fill-in intent
 * whose data is actionOpenAppt, completing the list's click template.
 */
package com.alremex.appWidgets.ui.appointments

import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.alremex.R
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.data.api.entity.Appointment
import com.alremex.appWidgets.data.prefs.Prefs

/** The rows of the appointments widget's list: today's appointments stored in Prefs. */
class AppointmentsRemoteViewsService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = object : RemoteViewsFactory {
        private var items: List<Appointment> = emptyList()

        override fun onCreate() {}

        override fun onDataSetChanged() {
            // The host calls this off the main thread, so reading Prefs here is allowed. No stored
            // list gives no rows.
            items = Prefs(applicationContext).appointmentItems().orEmpty()
        }

        override fun onDestroy() {}

        override fun getCount(): Int = items.size

        override fun getViewAt(position: Int): RemoteViews = RemoteViews(packageName, R.layout.widget_appointment_item).apply {
            val item = items[position]
            // substring(11, 16) takes the HH:mm part of a "yyyy-MM-ddTHH:mm..." timestamp, giving
            // text such as "09:30 - 10:15".
            setTextViewText(R.id.appointment_time, "${item.startDate.substring(11, 16)} - ${item.endDate.substring(11, 16)}")
            setTextViewText(R.id.appointment_title, item.appointmentType.name)
            setTextViewText(R.id.appointment_attendees, item.attendents.joinToString { "${it.firstName} ${it.lastName}" })
            setOnClickFillInIntent(R.id.appointment_item, Intent().setData(Uri.parse(WidgetsConfigProvider.Action.actionOpenAppt)))
        }

        override fun getLoadingView(): RemoteViews? = null

        override fun getViewTypeCount(): Int = 1

        // Row ids come from the appointment id and are declared stable, which lets the host keep
        // rows matched across reloads.
        override fun getItemId(position: Int): Long = items[position].id.toLong()

        override fun hasStableIds(): Boolean = true
    }
}
