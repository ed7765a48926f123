package com.gallerex.android.api.model.login

import com.google.gson.annotations.SerializedName

/**
 * Attendee model
 */

data class Attendee(
    val id: Int,
    val email: String,

    /* User’s API authentication token */
    @SerializedName("api_auth_token")
    val apiAuthToken: String,

    /* User’s API authentication token expiry date */
    @SerializedName("api_auth_token_expires_at")
    val apiAuthTokenExpiresAt: Any?,

    /* The date this user was created at */
    @SerializedName("created_at")
    val createdAt: String,

    /* The date this user was updated at */
    @SerializedName("updated_at")
    val updatedAt: String,

    /* The date this user was deleted at */
    @SerializedName("deleted_at")
    val deletedAt: Any?,


    /* The last time the user logged in at */
    @SerializedName("last_logged_in_at")
    val lastLoggedInAt: String,

    /* The last time the user changed his password */
    @SerializedName("password_updated_at")
    val passwordUpdatedAt: String,

    /* Temporary SSO token of the user */
    @SerializedName("sso_temp_token")
    val ssoTempToken: Any?,

    /* user’s remember me token */
    @SerializedName("remember_token")
    val rememberToken: String,

    /* User’s avatar */
    @SerializedName("user_avatar_url")
    val userAvatarUrl: String,

    /* User’s avatar (medium) */
    @SerializedName("user_avatar_url_medium")
    val userAvatarUrlMedium: String,

    /* User’s avatar (thumb) */
    @SerializedName("user_avatar_url_thumb")
    val userAvatarUrlThumb: String
)
