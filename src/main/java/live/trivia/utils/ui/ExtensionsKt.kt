/*
 * Kotlin extensions used across the UI: Gson helpers that turn JSON into ComponentType subclasses
 * by a "type" field, a window fix for fullscreen dialogs, a data binding visibility adapter,
 * vibration, keyboard hiding, image loading and a network check. The JSON helpers build on each
 * other: the list and nullable variants check the JSON shape first, then call parseComponentType,
 * which calls parseComponent.
 */
@file:JvmName("ExtensionsKt")

package live.trivia.utils.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import androidx.fragment.app.DialogFragment
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import live.trivia.entities.ComponentType
import live.trivia.utils.RuntimeTypeAdapterFactory
import live.trivia.utils.getActivity

/**
 * Builds a new Gson on every call, registering clazz under label as the one subtype of
 * ComponentType that is told apart by the "type" field.
 */
inline fun JsonElement.parseComponent(clazz: Class<*>, label: String): Any? =
    GsonBuilder()
        .registerTypeAdapterFactory(
            RuntimeTypeAdapterFactory
                .of(ComponentType::class.java, "type")
                .registerSubtype(clazz, label)
        )
        .create()
        .fromJson(this, clazz) as ComponentType?

fun JsonElement.parseComponentType(clazz: Class<*>, label: String): ComponentType? =
    parseComponent(clazz, label) as ComponentType?

fun <T> JsonElement.parseComponentList(clazz: Class<*>, label: String): List<T>? =
    if (isJsonArray)
        /**
         * Every element is parsed with the same clazz and label; input that is not an array yields
         * null rather than an empty list.
         */
        asJsonArray.map { it.parseComponentType(clazz, label) as T } else null

fun <T> JsonElement.parseComponentOrNull(clazz: Class<*>, label: String): T? =
    if (isJsonObject) parseComponentType(clazz, label) as T? else null

fun DialogFragment.fixFullScreenDialog() {
    // Returns early because requireActivity below would throw on a fragment that is not attached.
    if (!isAdded) return
    // The window stays unfocusable while the activity's system UI flags are copied onto it; focus
    // is allowed again only once the dialog shows, and the window layout is then pushed to the
    // window manager again.
    dialog?.window?.setFlags(
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    )
    dialog?.window?.decorView?.systemUiVisibility = requireActivity().window.decorView.systemUiVisibility
    dialog?.setOnShowListener {
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        with(requireActivity().getSystemService(Context.WINDOW_SERVICE) as WindowManager) {
            updateViewLayout(dialog?.window?.decorView, dialog?.window?.attributes)
        }
    }
}

@BindingAdapter("visible")
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * A zero duration, the default, returns at once; -1 asks for the platform's default amplitude.
 */
fun Context.vibrate(milliseconds: Long = 0) {
    if (milliseconds == 0L) return
    with(getSystemService(Context.VIBRATOR_SERVICE) as Vibrator) {
        if (hasVibrator())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrate(VibrationEffect.createOneShot(milliseconds, -1))
            } else {
                vibrate(milliseconds)
            }
    }
}

fun Context.hideKeyboard() {
    getActivity()?.let { live.trivia.utils.hideKeyboard(it) }
}

fun ImageView.loadImage(url: String?) = ImageUtils.loadImage(this, url)

/**
 * Counts only an active network that runs over Wi-Fi, cellular or Ethernet.
 */
fun isConnected(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val network = connectivityManager.activeNetwork ?: return false
    val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
}

fun Context.isInternetOn(): Boolean = isConnected(this)
