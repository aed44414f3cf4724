/*
 * Carries a message text and a share message, either possibly null.
 */
package com.app.foodmandu.model

class GeneralResponse(
    val msgText: String?,
    val shareMsg: String?
)
