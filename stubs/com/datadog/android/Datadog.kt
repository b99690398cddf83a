// Stands in for com.datadog.android.Datadog of Datadog's dd-sdk-android 1.x (not served by the registry): keeps the
// credentials, configuration and consent it is given; nothing is uploaded.
package com.datadog.android

import android.content.Context
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.core.configuration.Credentials
import com.datadog.android.privacy.TrackingConsent

object Datadog {
    internal var credentials: Credentials? = null
    internal var configuration: Configuration? = null
    internal var trackingConsent: TrackingConsent = TrackingConsent.PENDING

    @JvmStatic
    fun initialize(
        context: Context,
        credentials: Credentials,
        configuration: Configuration,
        trackingConsent: TrackingConsent
    ) {
        this.credentials = credentials
        this.configuration = configuration
        this.trackingConsent = trackingConsent
    }
}
