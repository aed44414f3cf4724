/*
 * Immutable holder of two nullable strings, prn and referenceID.
 */
package com.app.foodmandu.model.checkout

class EsewaCheckoutData(
        val prn:String?,
        val referenceID:String?)
{
}
