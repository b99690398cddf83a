// Stands in for com.datadog.android.rum.tracking.MixedViewTrackingStrategy of Datadog's dd-sdk-android 1.x (not
// served by the registry): tracks activities and fragments as RUM views, with intent extras when trackExtras is set.
package com.datadog.android.rum.tracking

class MixedViewTrackingStrategy(val trackExtras: Boolean) : ViewTrackingStrategy
