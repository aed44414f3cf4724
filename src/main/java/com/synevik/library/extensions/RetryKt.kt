package com.synevik.library.extensions

import java.io.IOException
import kotlinx.coroutines.delay

/**
 * Runs [block], retrying on [IOException] with an exponentially growing delay capped at [maxDelay].
 * The last attempt is not guarded.
 */
suspend fun <T> retry(
    maxAttempts: Int = Int.MAX_VALUE,
    initialDelay: Long = 100,
    maxDelay: Long = 1000,
    factor: Double = 2.0,
    block: suspend () -> T
): T {
    var currentDelay = initialDelay
    // Only maxAttempts - 1 tries swallow IOException; with maxAttempts of 1 or less the single
    // call at the end is the only one.
    repeat(maxAttempts - 1) {
        try {
            return block()
        } catch (e: IOException) { }

        delay(currentDelay)
        // With the defaults the waits are 100, 200, 400, 800 ms, then 1000 ms for every later
        // retry.
        currentDelay = (currentDelay * factor).toLong().coerceAtMost(maxDelay)
    }

    // The final try is outside the catch, so its IOException reaches the caller.
    return block()
}
