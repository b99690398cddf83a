// Stands in for com.datadog.android.rum.tracking.ViewTrackingStrategy of Datadog's dd-sdk-android 1.x (not served by
// the registry).
package com.datadog.android.rum.tracking

interface ViewTrackingStrategy
