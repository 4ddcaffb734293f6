/*
 * A person attending an appointment; either name part may be null.
 */
package com.alremex.appWidgets.data.api.entity

data class Attender(val firstName: String? = null, val lastName: String? = null)
