/*
 * Turns a stored attachment reference into a URL suited to how it will be shown. getImageUrl
 * returns direct image links unchanged and otherwise picks a builder by type code. Each builder
 * returns null for a blank source. When a UUID is found, it uses the ucarecdn host with a
 * transform suffix; otherwise it wraps the source in a cloudinary URL behind the ucr.images host.
 */
package com.synevik.library.image

/**
 * Type codes: 0 thumbnail, 1 preview, 2 file, 3 raw, 4 inline with originalName. Any other code,
 * or a null url, returns null.
 */
fun getImageUrl(type: Int, url: String?, originalName: String? = null): String? {
    if (url == null) return null

    // Links that already point to an image file are used as they are
    val imageRegex =
        "(?:\\!\\[[\\w ]+\\][\\(]?)?((?:http[s]?:\\/\\/)[^\\\\\\n\\s]+\\.(?:png|jpg|jpeg|gif|svg))[\\)]?[^,;\\s]*".toRegex()

    return if (imageRegex.matches(url)) {
        url
    } else {
        when (type) {
            // A null originalName becomes empty, so the inline URL then ends at "inline/yes/".
            4 -> inlineFileUrl(url, originalName.orEmpty())
            3 -> rawFileUrl(url)
            0 -> thumbnailUrl(url)
            1 -> previewUrl(url)
            2 -> fileUrl(url)
            else -> null
        }
    }
}

fun fileUrl(source: String): String? {
    if (source.isBlank()) return null

    val id = extractUuid(source)

    return id
        ?.let { ucareCdn(id) }
        ?: ucr(source)
}

fun thumbnailUrl(source: String): String? {
    if (source.isBlank()) return null

    val id = extractUuid(source)

    return id
        ?.let { ucareCdn(id) + "-/scale_crop/100x100/center/" }
        ?: "https://ucr.images.example/-/scale_crop/100x100/center/${cloudinary(source)}"
}

fun previewUrl(source: String): String? {
    if (source.isBlank()) return null

    val id = extractUuid(source)

    return id
        ?.let { ucareCdn(id) + "-/resize/x390/" }
        ?: ucr(source)
}

fun inlineFileUrl(source: String, originalName: String): String? {
    if (source.isBlank()) return null

    val id = extractUuid(source)

    return id
        ?.let { ucareCdn(id) + "-/inline/yes/$originalName" }
        ?: "https://ucr.images.example/${cloudinaryRaw(source)}"
}

fun rawFileUrl(source: String): String? {
    if (source.isBlank()) return null

    val id = extractUuid(source)

    return id
        ?.let { ucareCdn(id) }
        ?: "https://ucr.images.example/${cloudinaryRaw(source)}"
}

/**
 * Finds the first lowercase hex UUID anywhere in the string. Uppercase hex, a null source or no
 * match all give null. The trailing \S* does not change group 1.
 */
fun extractUuid(source: String?): String? =
    """([0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12})\S*"""
        .toRegex()
        .find(source ?: "")
        ?.groups
        ?.get(1)
        ?.value

private fun ucareCdn(uuid: String) = "http://ucarecdn.com/$uuid/"

private fun cloudinary(source: String) = "https://res.cloudinary.com/example-account/$source"

/**
 * Same account as cloudinary, but under raw/upload. Only the inline and raw fallbacks use this
 * path.
 */
private fun cloudinaryRaw(source: String) = "https://res.cloudinary.com/example-account/raw/upload/$source"

private fun ucr(source: String) = "https://ucr.images.example/${cloudinary(source)}"
