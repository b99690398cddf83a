/*
 * Builds short Firebase Dynamic Links for sharing and turns incoming ones back into a flat map of
 * query values. Creating a link awaits Firebase's short-link task and returns its text. Parsing
 * awaits the pending link attached to an intent, reads its action parameter and copies the ids for
 * the one recognised action. Both suspend functions catch any Throwable, log it with Timber and
 * return null instead of throwing.
 */
package live.trivia.utils.sharing

import android.content.Intent
import android.net.Uri

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.navigationInfoParameters
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.dynamiclinks.ktx.socialMetaTagParameters
import com.google.firebase.ktx.Firebase

import kotlinx.coroutines.tasks.await

import live.trivia.MainActivity
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.ui.ImageUtils

import org.koin.core.component.KoinComponent

import timber.log.Timber

class DynamicLinksHelper : KoinComponent {
    suspend fun createGenericShareLink(link: String, title: String, imageUrl: String?, description: String): String? {
        return try {
            // A null image falls back to an empty string here, but the parsed Uri is only assigned
            // below when imageUrl is not blank.
            val uri = Uri.parse(ImageUtils.optimizeUrl(imageUrl ?: "", true))
            Firebase.dynamicLinks.shortLinkAsync {
                this.link = Uri.parse(link)
                domainUriPrefix = "https://livetrivia.page.link"
                androidParameters {

                }
                navigationInfoParameters {
                    forcedRedirectEnabled = true
                }
                socialMetaTagParameters {
                    this.title = title
                    this.description = description
                    if (!imageUrl.isNullOrBlank()) this.imageUrl = uri
                }
            }.await().shortLink.toString()
        } catch (e: Throwable) {
            Timber.e(e)
            null
        }
    }

    suspend fun parseDynamicLinks(intent: Intent, activity: MainActivity): Map<String, String>? {
        PreferenceHelper.getPreferences(activity.applicationContext, "user_preferences")
        return try {
            val pendingDynamicLinkData = FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .await()

            // A missing pending link, or one without a Uri, returns null rather than an empty map.
            val deepLink = pendingDynamicLinkData?.link ?: return null
            // A missing action becomes empty, matches no branch and yields an empty map.
            val action = deepLink.getQueryParameter("action").orEmpty()

            //search all the ids for each possible action
            mutableMapOf<String, String>().apply {
                when(action) {
                    "triviaPVPInvitation" -> {
                        val triviaTemplateId = deepLink.getQueryParameter("templateId").orEmpty()
                        val opponentId = deepLink.getQueryParameter("opponentId").orEmpty()

                        val user = FirebaseAuth.getInstance().currentUser
                        // Because apply is inline, this returns null from parseDynamicLinks
                        // itself. With no signed-in user the uid is null and never equals the
                        // non-null opponentId.
                        if(opponentId == user?.uid) return null

                        this["action"] = action
                        this["templateId"] = triviaTemplateId
                        this["opponentId"] = opponentId
                    }
                }
            }
        } catch (e: Throwable) {
            Timber.e(e)
            null
        }
    }
}
