/*
 * Kotlin extension helpers for views: visibility changes with or without a fade, colour tinting,
 * keyboard-dismissing touch focus, avatar setup and RecyclerView dividers. Most functions act
 * alone on their receiver. The visibility setters skip the assignment when the state already
 * matches. hideAnimated leaves alpha at 0 after hiding, and showAnimated resets alpha before it
 * fades in.
 */
package com.synevik.library.extensions

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.api.clear

import com.synevik.library.R
import com.synevik.library.utils.views.decoration.DividerItemDecoration
import com.synevik.library.utils.views.avatar_view.HCAvatarView
import coil.api.load


fun View.showAnimated(duration: Long = 100L) {
    if (visibility != View.VISIBLE) {
        // Alpha is set to 0 before the view becomes visible, so it fades in from transparent
        // instead of appearing at its old alpha. A view that is already VISIBLE is left untouched.
        alpha = 0f
        visibility = View.VISIBLE
        animate().setDuration(duration).alpha(1f)
    }
}

fun View.hideAnimated(duration: Long = 100L) {
    if (visibility != View.GONE) {
        // The view becomes GONE only in the end action, so it keeps its layout space while it
        // fades, and its alpha stays 0 afterwards.
        animate().setDuration(duration).alpha(0f).withEndAction(Runnable {
            visibility = View.GONE
        })
    }
}

fun View.show() {
    if (visibility != View.VISIBLE) {
        visibility = View.VISIBLE
    }
}

fun View.hide() {
    if (visibility != View.GONE) {
        visibility = View.GONE
    }
}

fun View.makeInvisible() {
    if (visibility != View.INVISIBLE) {
        visibility = View.INVISIBLE
    }
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

fun View?.removeFromParent() {
    this?.parent?.let {
        (it as? ViewGroup)?.removeView(this)
    }
}

fun View.setVisibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setVisibleOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun ImageView.tintColor(@ColorInt color: Int) = setColorFilter(color, PorterDuff.Mode.SRC_IN)

fun ImageView.tintWithColorRes(@ColorRes colorId: Int) = tintColor(this.context.color(colorId))

fun View.colorOf(@ColorRes res: Int): Int = context.color(res)

fun Drawable.tintDrawable(context: Context, @ColorRes colorId: Int) {
    colorFilter = PorterDuffColorFilter(context.color(colorId), PorterDuff.Mode.SRC_IN)
}


fun EditText.textOf(): String? = text?.toString()

/**
 * Hides the keyboard and moves focus to [focusTarget] (or the touched view) on a quick tap
 * or when the touch is dragged below the bottom of [touchView].
 */
fun focusOnTouch(touchView: View?, focusTarget: View? = null) {
    touchView?.setOnTouchListener(object : View.OnTouchListener {

        private var downTime = 0L

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downTime = System.currentTimeMillis()
                    // Consuming DOWN makes the view receive the later MOVE and UP events of the
                    // same gesture.
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    // A release within 400 ms of the press counts as a tap: pressed at 1000 ms and
                    // released at 1300 ms gives focus, while a release at 1500 ms does not.
                    if ((downTime + 400 > System.currentTimeMillis())) {
                        focusView(view)
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    if (event.y > touchView.bottom) {
                        focusView(view)
                    }
                }
            }
            return false
        }

        private fun focusView(view: View) {
            view.context.hideKeyboard()

            (focusTarget ?: view).apply {
                isFocusable = true
                isClickable = true
                isFocusableInTouchMode = true
                requestFocus()
            }
        }
    })
}

fun HCAvatarView.setAvatar(
    avatarLink: String?,
    name: String?,
    @ColorInt backgroundPlaceholder: Int,
    defaultDrawable: Drawable? = null,
    @ColorInt textColor: Int? = null
) {
    val initials = initials(name)

    // clear runs first so that an earlier image load on this view cannot finish later and
    // overwrite the new avatar.
    clear()
    this.textColor = textColor ?: Color.WHITE
    backgroundPlaceholderColor = backgroundPlaceholder
    backgroundGradient = true
    avatarGradient = false
    placeholderText = initials
    textTypeface = ResourcesCompat.getFont(context, R.font.avenir_regular)
    // Order of choice: a non-blank link is loaded, otherwise defaultDrawable is shown, otherwise
    // the image is emptied.
    if (!avatarLink.isNullOrBlank()) {
        load(avatarLink)
    } else if (defaultDrawable != null) {
        setImageDrawable(defaultDrawable)
    } else {
        setImageDrawable(null)
        clear()
    }
}

fun RecyclerView.addDivider(
    @DrawableRes drawableRes: Int,
    thickness: Int = 1,
    @Px paddingEnd: Int = 0,
    @Px paddingStart: Int = 0,
    @ColorInt color: Int? = null
) {
    // When hc_ltr is false, the start and end paddings are swapped to the opposite sides, so
    // paddingStart ends up on the right.
    val configuration = context.resources.getBoolean(R.bool.hc_ltr)

    ContextCompat.getDrawable(context, drawableRes)?.let {
        val paddingRight: Int
        val paddingLeft: Int

        if (configuration) {
            paddingRight = paddingEnd
            paddingLeft = paddingStart
        } else {
            paddingRight = paddingStart
            paddingLeft = paddingEnd
        }

        addItemDecoration(
            DividerItemDecoration(it, paddingRight, paddingLeft, color).apply {
                setThickness(thickness)
            }
        )
    }
}

fun RecyclerView.isPositionVisible(position: Int): Boolean {
    // Only the first completely visible item counts, so a position that is visible but not first,
    // or only partly shown, returns false. Layout managers other than LinearLayoutManager always
    // give false.
    return (layoutManager as? LinearLayoutManager)?.let {
        it.findFirstCompletelyVisibleItemPosition() == position
    } ?: false
}
