// Stands in for firebase-dynamic-links-ktx (not served by the registry): the Kotlin DSL the app builds its
// share links with. Each value set in a block is handed on to the Java builders of the served
// firebase-dynamic-links 18.0.0, whose builders have setters only, so the blocks collect values first.
package com.google.firebase.dynamiclinks.ktx

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.ktx.Firebase

val Firebase.dynamicLinks: FirebaseDynamicLinks
    get() = FirebaseDynamicLinks.getInstance()

class DynamicLinkBuilder(internal val builder: DynamicLink.Builder) {
    var link: Uri? = null
    var domainUriPrefix: String? = null
}

class NavigationInfoParametersBuilder {
    var forcedRedirectEnabled: Boolean = false
}

class SocialMetaTagParametersBuilder {
    var title: String? = null
    var description: String? = null
    var imageUrl: Uri? = null
}

fun FirebaseDynamicLinks.shortLinkAsync(init: DynamicLinkBuilder.() -> Unit): Task<ShortDynamicLink> {
    val scope = DynamicLinkBuilder(createDynamicLink())
    scope.init()
    scope.link?.let { scope.builder.setLink(it) }
    scope.domainUriPrefix?.let { scope.builder.setDomainUriPrefix(it) }
    return scope.builder.buildShortDynamicLink()
}

fun DynamicLinkBuilder.androidParameters(init: DynamicLink.AndroidParameters.Builder.() -> Unit) {
    builder.setAndroidParameters(DynamicLink.AndroidParameters.Builder().apply(init).build())
}

fun DynamicLinkBuilder.navigationInfoParameters(init: NavigationInfoParametersBuilder.() -> Unit) {
    val scope = NavigationInfoParametersBuilder().apply(init)
    builder.setNavigationInfoParameters(
        DynamicLink.NavigationInfoParameters.Builder()
            .setForcedRedirectEnabled(scope.forcedRedirectEnabled)
            .build()
    )
}

fun DynamicLinkBuilder.socialMetaTagParameters(init: SocialMetaTagParametersBuilder.() -> Unit) {
    val scope = SocialMetaTagParametersBuilder().apply(init)
    val parameters = DynamicLink.SocialMetaTagParameters.Builder()
    scope.title?.let { parameters.setTitle(it) }
    scope.description?.let { parameters.setDescription(it) }
    scope.imageUrl?.let { parameters.setImageUrl(it) }
    builder.setSocialMetaTagParameters(parameters.build())
}
