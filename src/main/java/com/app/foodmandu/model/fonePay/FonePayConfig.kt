/*
 * Each parameter defaults to an empty string, yet explicit null is accepted.
 */
package com.app.foodmandu.model.fonePay

class FonePayConfig(
    val requestUrl: String? = "",
    val returnUrl: String? = "",
    val prn: String? = ""
)
