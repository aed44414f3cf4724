/*
 * Whether a tip can be cancelled, plus the alert message text.
 */
package com.app.foodmandu.model.orderHistoryDetail

class CancelTip(
    val canCancelTip: Boolean? = null,
    val cancelTipAlertMsg: String? = ""
)
