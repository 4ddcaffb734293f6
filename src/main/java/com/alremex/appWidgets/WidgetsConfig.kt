/*
 * Settings that the widgets and TokenManager read: login and role flags, API endpoint, user id,
 * OAuth tokens and client credentials, and app type. Every field defaults to null or false.
 */
package com.alremex.appWidgets

data class WidgetsConfig(
    val loginStage: String? = null,
    val endpoint: String? = null,
    val userId: Int? = null,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val oAuthClientID: String? = null,
    val oAuthClientSecret: String? = null,
    val isTrainer: Boolean = false,
    val isBasicMember: Boolean = false,
    val isLoggedIn: Boolean = false,
    val manageAppointment: Boolean = false,
    val manageClient: Boolean = false,
    val appType: String? = null,
    @JvmField val image_endpoint: String? = null
)
