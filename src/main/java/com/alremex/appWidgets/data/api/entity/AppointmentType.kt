/*
 * An appointment's type, holding only its name, which may be null.
 */
package com.alremex.appWidgets.data.api.entity

data class AppointmentType(val name: String? = null)
