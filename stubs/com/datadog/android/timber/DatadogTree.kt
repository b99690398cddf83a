// Stands in for com.datadog.android.timber.DatadogTree of Datadog's dd-sdk-timber 1.x (not served by the registry):
// a Timber tree that hands every Timber log to the Datadog Logger, with Timber's tag as the logger name.
package com.datadog.android.timber

import com.datadog.android.log.Logger
import timber.log.Timber

class DatadogTree(private val logger: Logger) : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val attributes: Map<String, Any?> = if (tag == null) emptyMap() else mapOf("logger.name" to tag)
        logger.log(priority, message, t, attributes)
    }
}
