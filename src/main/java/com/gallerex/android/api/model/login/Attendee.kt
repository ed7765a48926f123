package com.gallerex.android.api.model.login

import com.google.gson.annotations.SerializedName as c_2

/**
 * Attendee model
 */

data class Attendee(
    val id: Int,
    val email: String,

    /* User’s API authentication token */
    @c_2("api_auth_token")
    val apiAuthToken: String,

    /* User’s API authentication token expiry date */
    @c_2("api_auth_token_expires_at")
    val apiAuthTokenExpiresAt: Any?,

    /* The date this user was created at */
    @c_2("created_at")
    val createdAt: String,

    /* The date this user was updated at */
    @c_2("updated_at")
    val updatedAt: String,

    /* The date this user was deleted at */
    @c_2("deleted_at")
    val deletedAt: Any?,


    /* The last time the user logged in at */
    @c_2("last_logged_in_at")
    val lastLoggedInAt: String,

    /* The last time the user changed his password */
    @c_2("password_updated_at")
    val passwordUpdatedAt: String,

    /* Temporary SSO token of the user */
    @c_2("sso_temp_token")
    val ssoTempToken: Any?,

    /* user’s remember me token */
    @c_2("remember_token")
    val rememberToken: String,

    /* User’s avatar */
    @c_2("user_avatar_url")
    val userAvatarUrl: String,

    /* User’s avatar (medium) */
    @c_2("user_avatar_url_medium")
    val userAvatarUrlMedium: String,

    /* User’s avatar (thumb) */
    @c_2("user_avatar_url_thumb")
    val userAvatarUrlThumb: String
)
