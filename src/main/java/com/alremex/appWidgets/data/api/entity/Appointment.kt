/*
 * Holds one appointment as Gson reads it: an id, start and end kept as raw strings, its
 * AppointmentType and the attendee list read from the JSON key "attendents".
 */
package com.alremex.appWidgets.data.api.entity

import com.google.gson.annotations.SerializedName

data class Appointment(
    @SerializedName("id")
    val id: Int,
    @SerializedName("startDate")
    val startDate: String,
    @SerializedName("endDate")
    val endDate: String,
    @SerializedName("appointmentType")
    val appointmentType: AppointmentType,
    @SerializedName("attendents")
    val attendents: List<Attender>
) {}
