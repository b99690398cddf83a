/*
 * Holds fixed lookups keyed by activity string resources. Each activity maps to a subline string
 * resource and to a color resource, and each subline resource maps to its English text. Of these,
 * only the colors are exposed, through getColors, as a list built from the color map's values.
 */
package live.trivia.triviaGame.triviaMaker

import live.trivia.R

object GameBoardUtils {

    private var cache = mutableMapOf<Int, Map<String, Any>>()

    private val titles = mapOf(
        R.string.subline01 to "Don’t Know What to Answer? Just Guess :)",
        R.string.subline03 to "Already Know Who You Want to Challenge?",
        R.string.subline04 to "This is a Hard One, Less Than 20% Answered Correctly",
        R.string.subline05 to "Whoever Wins, Takes All The Stars!",
        R.string.subline06 to "Challenge Your Friends After You Complete 10/10",
        R.string.subline07 to "Send Challenge to One or Multiple Friends",
        R.string.subline08 to "What’s More Fun Than Playing vs Friends?!",
        R.string.subline09 to "Only 2% Get 10/10.. Can You Do It?!",
        R.string.subline10 to "Shhh.. Don’t Tell Your Answers to Friends",
        R.string.subline02 to "Play Multiple Times on Various Topics"
    )

    /**
     * Pairings do not follow numeric order: activity06 maps to subline03, and activity10 maps to
     * subline02.
     */
    private val titleResIds = mapOf(
        R.string.activity01 to R.string.subline01,
        R.string.activity06 to R.string.subline03,
        R.string.activity07 to R.string.subline04,
        R.string.activity02 to R.string.subline05,
        R.string.activity08 to R.string.subline06,
        R.string.activity03 to R.string.subline07,
        R.string.activity04 to R.string.subline08,
        R.string.activity09 to R.string.subline09,
        R.string.activity05 to R.string.subline10,
        R.string.activity10 to R.string.subline02
    )

    /**
     * mapOf keeps insertion order, so getColors returns these ten colors in this order.
     * tags_background appears twice and colorPrimary appears twice, because values are not
     * deduplicated.
     */
    private val colorResIds = mapOf(
        R.string.activity01 to R.color.color1,
        R.string.activity05 to R.color.colorPrimary,
        R.string.activity07 to R.color.color_level_0,
        R.string.activity02 to R.color.color_level_2,
        R.string.activity08 to R.color.color_level_3,
        R.string.activity03 to R.color.colorToolbar,
        R.string.activity09 to R.color.tags_background,
        R.string.activity04 to R.color.tags_background,
        R.string.activity06 to R.color.colorPrimary,
        R.string.activity10 to R.color.color_gold
    )

    // Data
    private val colors = colorResIds.values.toList()

    // Functions

    fun getColors() = colors

}
