package com.melderel.checkout.banking.helper

import java.io.Serializable

/** The chosen bank and the payment it is for, handed to the banking dialog. */
data class BankingData(
    val bankIdx: String,
    val bankName: String,
    val paymentType: String,
    val arguments: Map<String, Any>?
) : Serializable
