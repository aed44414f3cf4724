package com.synevik.library.chat.text

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString

import androidx.core.content.res.ResourcesCompat

import com.synevik.library.R
import com.synevik.library.extensions.formatResource
import com.synevik.library.chat.list.ChatParticipant
import com.synevik.library.chat.message.ChatMessage

import io.noties.markwon.core.spans.CustomTypefaceSpan

/**
 * Builds "chat status" system messages: labels shown in the middle of the
 * chat that describe what happened to the conversation (rating set or
 * requested, chat status changed). The text is synthesized from
 * [ChatMessage.techData] fields.
 *
 * @param currentUserId compared with the message owner's id; when they match,
 *   "You" is shown instead of the actor's name.
 */
fun buildSystemMessage(
    context: Context,
    message: ChatMessage,
    currentUserId: Int?,
    participant: ChatParticipant?
): CharSequence? {
    // originalText carries the event key ("set_rating", "request_rating", "chat_status_changed");
    // without it there is nothing to render.
    val event = message.originalText ?: return null
    val tech = message.techData
    val ownerId = tech?.ownerId
    // Resolved on every call, even when the owner is someone else and the placeholder goes unused.
    val you = context.getString(R.string.hc_you)
    // participant.name is used when tech.agentName is missing.
    val actorName = pickActorName(
        currentUserId = currentUserId,
        ownerId = ownerId,
        youNamePlaceholder = you,
        agentName = tech?.agentName,
        customerName = participant?.name
    )
    // Null rating or status is passed through; buildStatusText decides what each event can render
    // without them.
    return buildStatusText(
        context = context,
        format = event,
        actorName = actorName,
        rating = tech?.rating,
        status = tech?.status
    )
}

/**
 * Decides whose name should appear in the system message:
 *  1. If the owner id equals [currentUserId] → show "You".
 *  2. If tech.agentName exists → use it.
 *  3. Fallback: the participant's display name.
 */
internal fun pickActorName(
    currentUserId: Int?,
    ownerId: Int?,
    youNamePlaceholder: String,
    agentName: String?,
    customerName: String?
): String? =
    if (ownerId != null && ownerId == currentUserId) youNamePlaceholder
    else agentName ?: customerName

private fun buildStatusText(
    context: Context,
    format: String,
    actorName: String?,
    rating: Int?,
    status: Int?
): CharSequence? {
    // May be null; toTypefacedText then returns plain text, so the labels still render.
    val avenir = ResourcesCompat.getFont(context, R.font.avenir_medium)

    // Keys are matched exactly as received; any other key yields null, so the message shows no
    // system text.
    return when (format) {
        "set_rating" -> {
            // Ratings 1..3 map to localized labels; null or any other value falls back to the
            // literal "Unknown".
            val ratingText = when (rating) {
                1 -> context.getString(R.string.hc_tech_chat_rated_poor)
                2 -> context.getString(R.string.hc_tech_chat_rated_average)
                3 -> context.getString(R.string.hc_tech_chat_rated_great)
                else -> "Unknown"
            }
            context.formatResource(R.string.hc_tech_chat_rated, toTypefacedText(ratingText, avenir))
        }

        "request_rating" -> context.formatResource(R.string.hc_tech_chat_rating_sent)

        "chat_status_changed" -> {
            // actorName is null only when the owner is not the current user and neither an agent
            // name nor a participant name exists.
            if (actorName != null) {
                // Status ids 1..4 have localized names in R.array.hc_chat_statuses.
                // Other values fall back to the generic closed-chat template.
                when (status) {
                    // These ids index R.array.hc_chat_statuses one-based, e.g. status 2 reads
                    // element 1.
                    1, 2, 3, 4 -> context.formatResource(
                        R.string.hc_tech_chat_marked_by,
                        toTypefacedText(getChatStatusName(context, status), avenir),
                        toTypefacedText(actorName, avenir)
                    )
                    else -> context.formatResource(
                        R.string.hc_tech_someone_closed_chat,
                        toTypefacedText(actorName, avenir)
                    )
                }
            } else if (status != null) {
                // Without an actor, only the status name is shown; a null status produces no text
                // at all.
                context.formatResource(
                    R.string.hc_tech_chat_marked_as,
                    toTypefacedText(getChatStatusName(context, status), avenir)
                )
            } else null
        }

        else -> null
    }
}

/**
 * Wraps [string] in a [SpannableString] with the supplied [font] as the
 * typeface. Plain [SpannableString] when [font] is null so callers don't need
 * to branch.
 */
fun toTypefacedText(string: String, font: Typeface?): SpannableString {
    // The span covers 0..length; SPAN_EXCLUSIVE_INCLUSIVE makes text appended at the end inherit
    // the typeface.
    val spannable = SpannableString(string)
    font?.let {
        spannable.setSpan(CustomTypefaceSpan(it), 0, spannable.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
    }
    return spannable
}

/**
 * id is one-based; an id outside the array yields an empty name instead of throwing.
 */
private fun getChatStatusName(context: Context, id: Int): String =
    context.resources.getStringArray(R.array.hc_chat_statuses).getOrNull(id - 1).orEmpty()
