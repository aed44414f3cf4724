@file:JvmName("VideoUrls")

package com.galrovan.library.utils

import java.util.regex.Pattern

/** Links to a video on one of the supported hostings (YouTube, Vimeo, Rutube). */
val VIDEO_URL_PATTERN: Pattern = Pattern.compile(
    "(?:https?://)?(?:www\\.|m\\.)?(?:youtube\\.com/(?:watch\\?\\S*v=|embed/|shorts/)[\\w-]+|youtu\\.be/[\\w-]+|vimeo\\.com/\\d+|rutube\\.ru/video/[0-9a-f]+)\\S*",
    Pattern.CASE_INSENSITIVE
)

/** True when the whole trimmed text is a link to a video on a supported hosting. */
fun String?.isVideoUrl(): Boolean = this != null && VIDEO_URL_PATTERN.matcher(trim()).matches()

@JvmName("isVideoLink")
fun isVideoUrl(url: String): Boolean = url.isVideoUrl()
