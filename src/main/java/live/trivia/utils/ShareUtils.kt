/*
 * Generates a shareable link in the background and passes it, with a fixed message, to the
 * context's text-sharing helper, showing a loader while the link is built. shareGenericItem shows
 * the loader on the main dispatcher, creates the link on the IO dispatcher, then returns to the
 * main dispatcher to dismiss the loader and share. Any error dismisses the loader and is logged
 * rather than rethrown.
 */
package live.trivia.utils

import android.content.Context
import com.facebook.CallbackManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import live.trivia.utils.sharing.DynamicLinksHelper
import live.trivia.utils.ui.Loader
import timber.log.Timber

class ShareUtils(
    private val context: Context,
    callbackManager: CallbackManager? = null
) {
    private val dynamicLinksHelper = DynamicLinksHelper()
    private val shareMessage = "Check Out This Cool App & play With Me!"
    private val loader = Loader()

    suspend fun shareGenericItem(
        title: String,
        description: String,
        imageUrl: String?,
        path: String,
        message: String
    ) {
        try {
            //show loader
            withContext(Dispatchers.Main) {
                loader.show2(context, message)
            }

            // Generate the shareable link on the IO dispatcher
            val shareUrl = withContext(Dispatchers.IO) {
                dynamicLinksHelper.createGenericShareLink(title, description, imageUrl, path)
            }

            withContext(Dispatchers.Main) {
                loader.dismiss2()
                // Share the link together with the description
                context.shareText(
                    "Check Out This Cool App & Play With Me! $shareUrl \n$description"
                )
            }

        } catch (e: Throwable) {
            // NonCancellable lets the loader still be dismissed when the failure is a
            // cancellation, since CancellationException is also caught here.
            withContext(NonCancellable + Dispatchers.Main) {
                loader.dismiss2()
            }
            Timber.e("shareGenericItem $e")
        }
    }

    /**
     * Shares the given text directly, with no loader and no link generation.
     */
    fun shareRedeemPrize(uriString: String) {
        context.shareText("Redeem This Cool Prize! $uriString")
    }
}
