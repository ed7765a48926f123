/*
 * Generic envelope wrapping a typed payload with a status and optional message.
 */
package com.gallerex.android.api.model

data class ApiResponse <T>(
    val status: String,
    val message: String? = null,
    val data: T
)
