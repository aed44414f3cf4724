package com.melderel.checkout.helper

/**
 * What is paid for and who is told about the result. [amount] is in paisa.
 */
class Config private constructor(builder: Builder) {

    val publicKey: String = builder.publicKey
    val productIdentity: String = builder.productIdentity
    val productName: String = builder.productName
    val amount: Long = builder.amount
    val onCheckOutListener: OnCheckOutListener = builder.listener

    var productUrl: String? = null
    var additionalData: Map<String, Any>? = null

    class Builder(
        internal val publicKey: String,
        internal val productIdentity: String,
        internal val productName: String,
        internal val amount: Long,
        internal val listener: OnCheckOutListener
    ) {
        fun build(): Config = Config(this)
    }
}
