package com.gallerex.android.api.model.login

/**
 * LoginData model
 */

data class LoginData(

    /* user associated with the auth token */
    val attendee: Attendee,

    /* The authentication token */
    val token: String
)
