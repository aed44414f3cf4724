/*
 * Context extensions for common Android chores: status bar colour and icon style, keyboard hiding,
 * lifecycle and network checks, themed toasts, unit conversion, notification channels, event
 * broadcasts, clipboard, app info, dialer and mail intents, permissions and theme colour lookups.
 * The window and focus helpers first look for an activity from the receiver and do nothing when
 * none is found. Most helpers work alone. The two toast overloads chain: the theme one resolves
 * colour resources through color and then hands plain colours on.
 */
package com.synevik.library.extensions

import android.annotation.TargetApi
import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.synevik.library.core.SyneVik
import com.synevik.library.core.options.design.HCSystemAlertsTheme
import com.synevik.library.utils.views.toast.CustomToast
import java.util.HashMap

val Context.connectivityManager: ConnectivityManager get() =
		getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

@JvmSynthetic
fun Context.setStatusBarColor(@ColorInt color: Int) {
	// An activity is needed for window access, and without one the call returns silently.
	val activity: FragmentActivity? = (this as? AppCompatActivity)
			?: (this as? Fragment)?.activity
	if (activity == null) return
	// Skips when the window or its decor view is absent.
	if (activity.window?.decorView?.let { true } != true)
		return
	// Window.statusBarColor exists only from API 21.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		activity.window?.statusBarColor = color
}

@get:JvmSynthetic
val Context.hasNetworkConnection: Boolean get() =
	this.connectivityManager.activeNetworkInfo?.isConnected == true

@JvmSynthetic
fun Context.hideKeyboard() {
	val activity: FragmentActivity? = (this as? AppCompatActivity)
			?: (this as? Fragment)?.activity
	if (activity == null) return
	
	// Only the focused view holds the window token the input method needs, so with no focus there
	// is nothing to hide.
	val view = activity.currentFocus ?: return
	val imm =
		activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
	imm.hideSoftInputFromWindow(
		view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
	)
}

/**
 * Null counts as not alive, and activities count as alive until destroyed. Application and any
 * other context always count as alive.
 */
@get:JvmSynthetic
val Context?.isAlive: Boolean get() =
	if (this == null) false else when (this) {
		is Application -> true
		is FragmentActivity -> !isDestroyed
		is Activity -> !isDestroyed
		else -> true
	}

@JvmSynthetic
fun Context.setSystemBarLight() {
	val activity: FragmentActivity? = (this as? AppCompatActivity)
			?: (this as? Fragment)?.activity
	if (activity == null) return
	
	// SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which asks for dark status bar icons, exists from API 23.
	// The OR keeps the view's other flags.
	if (Build.VERSION.SDK_INT >= 23) {
		val decorView = activity.findViewById<View>(android.R.id.content)
		decorView.systemUiVisibility =
				decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
	}
}

/**
 * With a theme, the background resource is always resolved, and the text colour only when the
 * theme sets one. A null theme passes both colours as null.
 */
@JvmSynthetic
fun Context.toast(
		text: String? = null,
		@StringRes textRes: Int? = null,
		duration: Int = Toast.LENGTH_LONG,
		theme: HCSystemAlertsTheme?
) =
		toast(
				text,
				textRes,
				duration,
				theme?.let { color(it.toastsBackgroundColor) },
				theme?.toastsTextColor?.let { color(it) }
		)
@JvmSynthetic
fun Context.toast(
		text: String? = null,
		@StringRes textRes: Int? = null,
		duration: Int = Toast.LENGTH_LONG,
		@ColorInt backgroundColor: Int? = null,
		@ColorInt textColor: Int? = null
) {
	// A string resource wins over the plain text when both are given.
	val textString = if (textRes != null) {
		getString(textRes)
	} else {
		text
	}
	val toast = CustomToast(this).apply {
		applyTheme(CustomToast.ToastTheme(
				backgroundColor = backgroundColor,
				textColor = textColor
		))
		setText(textString)
		setDuration(duration)
	}
	toast.show()
}

fun Context.convertDpToPixel(dp: Int): Int {
	val displayMetrics = resources.displayMetrics
	// Multiplied before the division, so a fractional factor counts: 10dp at 240 dpi gives 15.
	return dp * displayMetrics.densityDpi / 160
}

@get:JvmSynthetic
val Context.locale: String get() {
	val config = resources.configuration
	// From API 24 the configuration holds a locale list, and its first entry is used, in forms
	// like en_US.
	return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
		config.locales[0].toString()
	} else {
		config.locale.toString()
	}
}

@JvmSynthetic
fun Context.color(@ColorRes id: Int): Int =
	ContextCompat.getColor(this, id)

@TargetApi(26)
@JvmSynthetic
fun Context.checkAndCreateNotificationChannel(channelId: String, @StringRes name: Int) {
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
	val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
	// A channel with this id that already exists is left unchanged, so edits to the settings below
	// reach only devices that lack it.
	val notificationChannel = notificationManager.notificationChannels.find { channel ->
		channel.id == channelId
	}
	if (notificationChannel == null) {
		val channel =
			NotificationChannel(
				channelId,
				getString(name),
				NotificationManager.IMPORTANCE_HIGH
			)
				.apply {
					enableLights(true)
					enableVibration(true)
					// A null sound makes the channel silent while it still has high importance,
					// vibration and lights.
					setSound(null, null)
					setShowBadge(true)
					lightColor = Color.GRAY
					lockscreenVisibility = Notification.VISIBILITY_PUBLIC
				}
		notificationManager.createNotificationChannel(channel)
	}
}

@JvmSynthetic
fun Context?.sendEvent(
        eventType: SyneVik.Event,
        screenType: SyneVik.Screen? = null,
        eventData: HashMap<String, String>? = null
) {
    if (this == null) return
    // Receivers match on these action and extra key strings. Screen type and event data are added
    // only when given, so receivers must treat them as optional.
    val intent = Intent("HC_EVENTS")
            .putExtra("HC_EVENT_TYPE", eventType)
    if (screenType != null) {
        intent.putExtra("HC_SCREEN_TYPE", screenType)
    }
    if (eventData != null) {
        intent.putExtra("HC_EVENT_DATA", eventData)
    }
    
    sendBroadcast(intent)
}

@JvmSynthetic
fun Context?.sendState(state: SyneVik.State) {
    if (this == null) return
    sendBroadcast(
            Intent("HC_STATE")
                    .putExtra("HC_STATE_TYPE", state)
    )
}

@JvmOverloads
@JvmSynthetic
fun Context.copyToClipboard(text: String, onCopied: (() -> Unit)? = null) {
	// Without a clipboard service the call does nothing, and onCopied then never runs.
	val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
	val clip = ClipData.newPlainText("HCMessageText", text)
	
	if (clipboard != null) {
		clipboard.setPrimaryClip(clip)
		
		onCopied?.invoke()
	}
}

@Suppress("DEPRECATION")
@get:JvmSynthetic
val Context.appInfoMap: Map<String, String> get() {
	val info = packageManager.getPackageInfo(applicationContext.packageName, 0)
	// From API 28 the long version code replaces the deprecated int one.
	val versionCode: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
		info.longVersionCode.toString()
	} else {
		info.versionCode.toString()
	}
	val versionName = info.versionName
	val packageName: String = applicationContext.packageName
	val androidSdkVersion: String = Build.VERSION.SDK_INT.toString()
	
	// Keys are fixed strings. The Android entry holds the release name followed by the SDK level
	// in parentheses.
	return mapOf(
            "version_code" to versionCode,
            "version_name" to versionName,
            "package_name" to packageName,
            "version_android" to "${Build.VERSION.RELEASE} (SDK: $androidSdkVersion)",
            "phone" to "${Build.MANUFACTURER} ${Build.MODEL}"
	)
}

@JvmSynthetic
fun Context.convertDpToPx(dp: Float) =
	TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

@JvmSynthetic
fun Context.getColorizedDrawable(@DrawableRes drawableId: Int, @ColorInt tintColor: Int?): Drawable? {
	// mutate gives this drawable its own state, so the colour filter does not tint other drawables
	// loaded from the same resource. SRC_IN paints the tint only over the drawable's opaque pixels
	// and keeps its shape.
	return ResourcesCompat.getDrawable(resources, drawableId, null)?.mutate()?.apply {
		tintColor?.let { setColorFilter(PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN)) }
	}
}

@JvmSynthetic
fun Context.makeCall(phoneNumber: String?) {
	val intent = Intent()
	// ACTION_DIAL only opens the dialer with the number filled in and places no call. A null
	// number yields an empty tel: URI.
	intent.action = Intent.ACTION_DIAL
	intent.data = Uri.parse("tel:" + Uri.encode(phoneNumber.orEmpty()))
	startActivity(intent)
}

@JvmSynthetic
fun Context.email(to: String?, subject: String? = null, text: String? = null) {
	val uri = StringBuilder("mailto:" + Uri.encode(to))
	// The first parameter takes '?' and any later one takes '&': subject Hi and text Yo give
	// mailto:<to>?subject=Hi&body=Yo.
	var firstQueryParameterDelimiter: Char = '?'
	if (subject != null) {
		uri.append(firstQueryParameterDelimiter + "subject=" + Uri.encode(subject))
		firstQueryParameterDelimiter = '&'
	}
	if (text != null) {
		uri.append(firstQueryParameterDelimiter + "body=" + Uri.encode(text))
	}
	startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(uri.toString())))
}

@JvmSynthetic
fun Context.checkPermissions(vararg permissions: String): Boolean {
	// Stops at the first permission that is not granted, and an empty list returns true.
	permissions.forEach {
		if (ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED) {
			return false
		}
	}
	return true
}

/**
 * Resolves the SDK theme's main colours (main, toolbar, chat background) once, so resources
 * missing from the host app fail early instead of while the chat screen draws.
 */
@JvmSynthetic
fun Context.resolveColors() {
	val theme = com.synevik.library.core.SyneVik.getTheme()
	color(theme.mainColor)
	theme.toolbarArea.backgroundColor?.let { color(it) }
	color(theme.chatArea.backgroundColor)
}
