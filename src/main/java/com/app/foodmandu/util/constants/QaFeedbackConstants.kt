/*
 * Holds a feedback question type name and its true and false value texts.
 */
package com.app.foodmandu.util.constants

object QaFeedbackConstants {
    const val TYPE_BOOLEAN: String = "boolean"
    const val BOOLEAN_POS: String = "true"
    const val BOOLEAN_NEG: String = "false"
}
