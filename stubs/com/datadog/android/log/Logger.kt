// Stands in for com.datadog.android.log.Logger of Datadog's dd-sdk-android 1.x (not served by the registry): writes
// each log to Logcat when Logcat logs are enabled; nothing is uploaded.
package com.datadog.android.log

import android.util.Log

class Logger private constructor(
    private val logcatLogsEnabled: Boolean,
    private val networkInfoEnabled: Boolean,
    private val bundleWithRumEnabled: Boolean,
    private val bundleWithTraceEnabled: Boolean
) {
    /**
     * The network-info and the RUM and trace bundle flags are stored but never read here; the SDK
     * uses them to add network details and RUM or trace ids to each log.
     */
    fun log(priority: Int, message: String, throwable: Throwable? = null, attributes: Map<String, Any?> = emptyMap()) {
        if (!logcatLogsEnabled) return
        val tag = attributes["logger.name"]?.toString() ?: "Datadog"
        val text = if (throwable == null) message else message + "\n" + Log.getStackTraceString(throwable)
        Log.println(priority, tag, text)
    }

    class Builder {
        private var logcatLogsEnabled = false
        private var networkInfoEnabled = false
        private var bundleWithRumEnabled = true
        private var bundleWithTraceEnabled = true

        fun setLogcatLogsEnabled(enabled: Boolean): Builder = apply { logcatLogsEnabled = enabled }

        fun setNetworkInfoEnabled(enabled: Boolean): Builder = apply { networkInfoEnabled = enabled }

        fun setBundleWithRumEnabled(enabled: Boolean): Builder = apply { bundleWithRumEnabled = enabled }

        fun setBundleWithTraceEnabled(enabled: Boolean): Builder = apply { bundleWithTraceEnabled = enabled }

        fun build(): Logger = Logger(logcatLogsEnabled, networkInfoEnabled, bundleWithRumEnabled, bundleWithTraceEnabled)
    }
}
