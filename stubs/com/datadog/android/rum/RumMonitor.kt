// Stands in for com.datadog.android.rum.RumMonitor of Datadog's dd-sdk-android 1.x (not served by the registry): a
// monitor that records nothing, since nothing here reads RUM events.
package com.datadog.android.rum

interface RumMonitor {
    class Builder {
        fun build(): RumMonitor = object : RumMonitor {}
    }
}
