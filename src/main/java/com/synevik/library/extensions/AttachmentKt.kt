/*
 * Classifies attachments by URL, path, type or extension. getMimeType picks a coarse image or file
 * MIME type, asRequestBody uses it to wrap a File for an OkHttp upload, and getAttachmentLabel
 * builds an emoji-prefixed localized label.
 */
package com.synevik.library.extensions

import android.content.Context
import com.galrovan.library.utils.isVideoUrl
import com.synevik.library.R
import com.synevik.library.image.extractUuid
import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody

fun String.getMimeType(): String {
    val imagePattern =
        Regex("(?:\\!\\[[\\w ]+\\][\\(]?)?((?:http[s]?:\\/\\/)?[\\S]+\\.(?:png|jpg|jpeg|gif|svg))[\\)]?[\\S]*")
    return if (imagePattern.find(this.toLowerCase()) != null) "image/*" else "file/*"
}

fun File.asRequestBody(): RequestBody {
    return RequestBody.create(MediaType.parse(path.getMimeType()), this)
}

fun getAttachmentLabel(
    context: Context,
    url: String?,
    type: String? = "",
    extension: String = ""
): String? {
    // Checks run in order: image before file, and file before video. A URL that fits none is
    // returned unchanged, and a null url stays null.
    return if (url != null && url.matches("""(.+(png|jpg|jpeg|gif|svg))""".toRegex())
        || extension.matches("""(png|jpg|jpeg|gif|svg)""".toRegex())
        || type == "image"
    ) {
        "${"\uD83D\uDDBC\uFE0F"} ${context.getString(R.string.hc_attachment_image)}"
    } else if (extractUuid(url) != null || type == "file") {
        "${"\uD83D\uDCCE"} ${context.getString(R.string.hc_attachment_file)}"
    } else if (url != null && isVideoUrl(url)) {
        "${"\uD83C\uDF9E"} ${context.getString(R.string.hc_attachment_video)}"
    } else {
        url
    }
}
