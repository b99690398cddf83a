// Stands in for com.datadog.android.core.configuration.Credentials of Datadog's dd-sdk-android 1.x (not served by
// the registry).
package com.datadog.android.core.configuration

data class Credentials(
    val clientToken: String,
    val envName: String,
    val variant: String,
    val rumApplicationId: String?,
    val serviceName: String? = null
)
