/*
 * Immutable holder for shake game pre-result values; every field is non-null.
 */
package com.app.foodmandu.model.FoodFest.shakeGame

class ShakeGamePreResult(
        val id: Int,
        val allow: Boolean,
        val prize: String,
        val disallowMsg: String,
        val code: String,
        val rules: String
)
