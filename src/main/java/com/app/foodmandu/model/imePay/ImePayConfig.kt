/*
 * Like FonePayConfig, but positional callers must note prn comes second.
 */
package com.app.foodmandu.model.imePay

class ImePayConfig(
    val requestUrl: String? = "",
    val prn: String? = "",
    val returnUrl: String? = ""
)
