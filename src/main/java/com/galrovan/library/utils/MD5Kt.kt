package com.galrovan.library.utils

import java.security.MessageDigest

/**
 * Returns md5 hash of the string.
 *
 * @receiver a string to hash.
 *
 * @return md5 hash of the string.
 */
fun String.toMD5(): String {
    val bytes = MessageDigest.getInstance("MD5").digest(this.toByteArray())
    return bytes.toHex()
}

fun ByteArray.toHex(): String {
    // Each byte becomes two lowercase hex digits, so 10 gives "0a" and -1 gives "ff".
    return joinToString("") { "%02x".format(it) }
}
