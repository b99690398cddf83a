/*
 * Rewrites image URLs on the trivia media host by inserting transformation segments after
 * "/upload/", swaps that host for the CDN host, and loads the result into views through Glide.
 * loadImage applies the rewrites in a fixed order: thumbnail, blur, optimizeUrl, then the host
 * swap. The order matters because optimizeUrl only acts while the original host is still in the
 * URL. isFinishing guards loads and clears so they skip an activity that is finishing or
 * destroyed. The gif pickers return random celebration gifs, each paired with a share message.
 */
package live.trivia.utils.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.internal.ContextUtils
import live.trivia.R
import live.trivia.utils.randomItem
import live.trivia.utils.randomItemOf
import timber.log.Timber

object ImageUtils {

    /**
     * Leaves URLs from other hosts and URLs that already carry the thumbnail segment unchanged, so
     * the segment is never inserted twice.
     */
    private fun toThumbnailUrl(from: String): String {

        if (from.indexOf("res.cloudinary.com/trivia") == -1) {
            return from
        }

        if (from.indexOf("t_media_lib_thumb") > -1) {
            return from
        }

        return from.replace("/upload/", "/upload/t_media_lib_thumb/")

    }

    /**
     * Only the exact host prefix with its trailing slash is rewritten. Any other URL passes
     * through as it is.
     */
    private fun toCdnUrl(from: String): String {

        return from.replace(
            "res.cloudinary.com/trivia/", "media.cdn.example/"
        )

    }

    /**
     * Applies to any URL containing "/upload/", whatever its host, and String.replace rewrites
     * every occurrence.
     */
    private fun blurUrl(from: String): String {

        return from.replace(
            "/upload/",
            "/upload/e_blur:5000/"
        )

    }

    /**
     * Skips other hosts, thumbnails and URLs that are already optimized. For example,
     * ".../upload/a.jpg" becomes ".../upload/f_auto,q_auto/a.jpg", or
     * ".../upload/f_auto,q_auto:low/a.jpg" when lowQuality is true.
     */
    fun optimizeUrl(url: String, lowQuality: Boolean = false): String {

        if (url.indexOf("res.cloudinary.com/trivia") == -1) {
            return url
        }

        if (url.indexOf("t_media_lib_thumb") > -1) {
            return url
        }

        if (url.indexOf("f_auto,q_auto") > -1) {
            return url
        }

        return if (lowQuality) {
            url.replace("/upload/", "/upload/f_auto,q_auto:low/")
        } else {
            url.replace("/upload/", "/upload/f_auto,q_auto/")
        }

    }

    /**
     * Caches the fetched gif data on disk. An IllegalArgumentException raised by the Glide chain
     * is logged at debug level and swallowed.
     */
    @JvmStatic
    @SuppressLint("CheckResult")
    fun loadGif(intoElement: ImageView, url: String?) {

        try {

            Glide
                .with(intoElement.context)
                .asGif()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .load(url)
                .into(intoElement)

        } catch (error: IllegalArgumentException) {

            Timber.d(error, "loadGif")

        }

    }

    /**
     * A null url becomes an empty string. Only thumbnail == true or blur == true triggers those
     * rewrites, so null acts like false. Any Throwable is logged, not thrown.
     */
    @JvmStatic
    fun loadImage(
        intoElement: ImageView, url: String? = "",
        thumbnail: Boolean? = null,
        blur: Boolean? = false
    ) {

        try {

            if (isFinishing(intoElement.context)) {
                return
            }

            var from = url ?: ""

            if (thumbnail == true) {
                from = toCdnUrl(toThumbnailUrl(from))
            }

            if (blur == true) {
                from = blurUrl(from)
            }

            // With blur only, ".../upload/x.jpg" first becomes ".../upload/e_blur:5000/x.jpg" and
            // then ".../upload/f_auto,q_auto/e_blur:5000/x.jpg". With thumbnail, the host was
            // already swapped, so optimizeUrl returns the URL unchanged.
            from = toCdnUrl(optimizeUrl(from))

            Glide
                .with(intoElement.context)
                .load(from)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(intoElement)

        } catch (throwable: Throwable) {
            Timber.d(throwable, "loadImage")
        }

    }

    /**
     * Cancels any Glide request on the view and frees its resource, unless the owning activity is
     * going away.
     */
    fun clearImage(intoElement: View) {

        try {

            if (isFinishing(intoElement.context)) {
                return
            }

            Glide
                .with(intoElement.context)
                .clear(intoElement)

        } catch (error: IllegalArgumentException) {
            Timber.d(error, "clearImage")
        }

    }

    /**
     * Returns true for a null context or for a finishing or destroyed activity. If no activity is
     * resolved from a non-null context, it returns false.
     */
    @SuppressLint("RestrictedApi")
    val isFinishing: (context: Context?) -> Boolean = { context ->

        val activity = ContextUtils.getActivity(context)

        (activity?.isDestroyed) == true
                || activity?.isFinishing == true
                || context == null

    }

    /**
     * Returns spins + 1 gifs that all share one message with result interpolated.
     */
    fun getWonGifs(result: String, spins: Int): List<Pair<String, String>> {

        val gifsCdn = arrayListOf(
            "https://gifs.cdn.example/image/upload/v1631625529/GIFs/beyonce-hair-flip.gif",
            "https://gifs.cdn.example/image/upload/v1631625525/GIFs/2021-AUGUST-IMSGIFDOWN-ALMIROLA.gif",
            "https://gifs.cdn.example/image/upload/v1631625522/GIFs/baby-yes.gif",
            "https://gifs.cdn.example/image/upload/v1631625598/GIFs/giphy.gif",
            "https://gifs.cdn.example/image/upload/v1631626713/GIFs/New/SHAQ.gif",
            "https://gifs.cdn.example/image/upload/v1631627322/GIFs/New/WILL.gif",
            "https://gifs.cdn.example/image/upload/v1631627403/GIFs/New/reaction-victory.gif",
            "https://gifs.cdn.example/image/upload/v1631627464/GIFs/New/BLONDE.gif",
            "https://gifs.cdn.example/image/upload/v1631627540/GIFs/New/SplendidImmaculateCricket-size_restricted.gif",
            "https://gifs.cdn.example/image/upload/v1631627585/GIFs/New/the-rock-smoking-skull-title.gif"
        )

        val message = "I Won $result in Trivia. Hope We Play Again :)"

        val randomGifs: ArrayList<Pair<String, String>> = arrayListOf()

        repeat(spins + 1) {

            val chosen = gifsCdn.randomItemOf()

            randomGifs.add(Pair(chosen, message))
            // Removing each pick means later rounds choose among the remaining entries, so the
            // returned list repeats no URL.
            gifsCdn.remove(chosen)

        }

        return randomGifs

    }

    /**
     * Works the same way as getWonGifs, with a fixed tie message.
     */
    fun getTieGifs(spins: Int): List<Pair<String, String>> {

        val gifsCdn = arrayListOf(
            "https://gifs.cdn.example/image/upload/v1631628474/GIFs/New/large.gif",
            "https://gifs.cdn.example/image/upload/v1631628579/GIFs/New/towongfoo-tie.gif",
            "https://gifs.cdn.example/image/upload/v1631628577/GIFs/New/200.gif",
            "https://gifs.cdn.example/image/upload/v1631628637/GIFs/New/nick-equals.gif",
            "https://gifs.cdn.example/image/upload/v1631628712/GIFs/New/friends-good-game.gif",
            "https://gifs.cdn.example/image/upload/v1631628717/GIFs/New/giphy.gif",
            "https://gifs.cdn.example/image/upload/v1631628729/GIFs/New/vladimir-putin-good-game.gif",
            "https://gifs.cdn.example/image/upload/v1631628740/GIFs/New/what-a-game-game.gif",
            "https://gifs.cdn.example/image/upload/v1631628788/GIFs/200.gif"
        )

        val randomGifs: MutableList<Pair<String, String>> = arrayListOf()

        val message = "It's a Tie! Good Game :)"

        repeat(spins + 1) {

            val chosen = gifsCdn.randomItemOf()

            randomGifs.add(Pair(chosen, message))
            gifsCdn.remove(chosen)

        }

        return randomGifs

    }

    /**
     * Each gif is bound to one of three messages, and whole pairs are picked and removed. Pair
     * equality is by value, so remove drops the chosen entry.
     */
    fun getWinGifs(result: String, spins: Int): List<Pair<String, String>> {

        val message = "Congrats! You Won $result in Trivia :)"
        val messageLose = "Ohh... You Won $result in Trivia :)"
        val messageLoseGood = "Well Played. You Won $result in Trivia :)"

        val gifsCdn = arrayListOf(
            Pair("https://gifs.cdn.example/image/upload/v1628687263/GIFs/Not%20Cool%2010.gif", message),
            Pair("https://gifs.cdn.example/image/upload/v1628687124/GIFs/Not%20Cool%209.gif", messageLose),
            Pair("https://gifs.cdn.example/image/upload/v1631627715/GIFs/New/bb10-bbkeesha.gif", messageLose),
            Pair("https://gifs.cdn.example/image/upload/v1631627791/GIFs/New/daddys-home-mark-wahlberg.gif", messageLose),
            Pair("https://gifs.cdn.example/image/upload/v1631627894/GIFs/New/HAUSE.gif", messageLoseGood),
            Pair("https://gifs.cdn.example/image/upload/v1631627930/GIFs/New/119011iBF78E231B8AD22A0.gif", messageLoseGood),
            Pair("https://gifs.cdn.example/image/upload/v1631628139/GIFs/New/XqhVAA7.gif", messageLoseGood)
        )

        val randomGifs: ArrayList<Pair<String, String>> = arrayListOf()

        repeat(spins + 1) {

            val chosen = gifsCdn.randomItem()

            randomGifs.add(chosen)
            gifsCdn.remove(chosen)

        }

        return randomGifs

    }

}
