// Stands in for com.datadog.android.core.configuration.Configuration of Datadog's dd-sdk-android 1.x (not served by
// the registry): the features switched on and the RUM tracking asked for.
package com.datadog.android.core.configuration

import com.datadog.android.rum.tracking.ViewTrackingStrategy

data class Configuration(
    val logsEnabled: Boolean,
    val tracesEnabled: Boolean,
    val crashReportsEnabled: Boolean,
    val rumEnabled: Boolean,
    val trackInteractions: Boolean,
    val viewTrackingStrategy: ViewTrackingStrategy?,
    val trackLongTasks: Boolean
) {
    class Builder(
        private val logsEnabled: Boolean,
        private val tracesEnabled: Boolean,
        private val crashReportsEnabled: Boolean,
        private val rumEnabled: Boolean
    ) {
        private var trackInteractions = false
        private var viewTrackingStrategy: ViewTrackingStrategy? = null
        private var trackLongTasks = false

        fun trackInteractions(): Builder = apply { trackInteractions = true }

        fun useViewTrackingStrategy(strategy: ViewTrackingStrategy): Builder = apply { viewTrackingStrategy = strategy }

        fun trackLongTasks(): Builder = apply { trackLongTasks = true }

        /**
         * Builds with every RUM option as set, even when rumEnabled is false; the 1.x SDK builder
         * skips RUM-only options then and logs an error.
         */
        fun build(): Configuration = Configuration(
            logsEnabled,
            tracesEnabled,
            crashReportsEnabled,
            rumEnabled,
            trackInteractions,
            viewTrackingStrategy,
            trackLongTasks
        )
    }
}
