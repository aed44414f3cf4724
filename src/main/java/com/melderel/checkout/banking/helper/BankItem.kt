package com.melderel.checkout.banking.helper

import java.io.Serializable

/** A bank offered for payment: its id, name and logo url. */
data class BankItem(val idx: String, val name: String, val logo: String?) : Serializable
