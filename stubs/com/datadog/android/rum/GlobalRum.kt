// Stands in for com.datadog.android.rum.GlobalRum of Datadog's dd-sdk-android 1.x (not served by the registry): holds
// the registered monitor.
package com.datadog.android.rum

object GlobalRum {
    private var monitor: RumMonitor? = null

    /** Registers the monitor once; a later call keeps the first one and returns false, as the SDK does. */
    @JvmStatic
    fun registerMonitor(monitor: RumMonitor): Boolean {
        if (this.monitor != null) return false
        this.monitor = monitor
        return true
    }
}
