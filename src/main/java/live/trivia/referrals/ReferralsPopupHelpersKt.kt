/*
 * Fills a three-card referral popup with one of six random layouts. A roll from 1 to 6 picks which
 * card becomes the "almost" card, which gets the GIF and banner and has its incentive hidden. The
 * same roll sets the order in which the "binance" and "robinhood" prizes fill the other two cards,
 * so each permutation has a one-in-six chance. Prize cards take their text from the passed
 * referral's prize string, or from that type's first prize string when the referral is null, and
 * show a fixed icon for each type. The returned map records which type and referral landed on each
 * card.
 */
package live.trivia.referrals

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import live.trivia.R
import live.trivia.utils.ui.ImageUtils

// Binds referral data (GIF visibility + card text/icons) to the three referral cards in the popup.
// Returns a map keyed by "card1"/"card2"/"card3".
fun bindReferralCards(
    popupView: View,
    context: Context,
    binanceReferral: Referral?,
    robinhoodReferral: Referral?
): Map<String, Pair<String, Referral?>> {
    // Remote GIF, shown only in the chosen "almost" card's left image and loaded through
    // ImageUtils.loadGif.
    val referralGif = "https://media.giphy.com/media/W5qyPxP1CVLFVsmlsl/giphy.gif"
    val card1 = popupView.findViewById<View>(R.id.card1)
    val card2 = popupView.findViewById<View>(R.id.card2)
    val card3 = popupView.findViewById<View>(R.id.card3)
    // Each value pairs a type string with its referral; the type strings are the ones
    // getReferralUrl accepts, and passing "almost" there yields an empty string.
    val cardMap = mutableMapOf<String, Pair<String, Referral?>>()

    // Type tag for the GIF card, whose referral slot is always null.
    val almostThere = "almost"
    // These ids are looked up inside whichever card a branch uses, so each of the three cards
    // needs views with all of them.
    val leftImageId = R.id.menu_button_image
    val prizeTextId = R.id.prize_reward_top
    val rightImageId = R.id.dropdown_menu_item_image

    // Cases 1 to 3 put the GIF on card1, card2 and card3 and place "binance" in the lower-numbered
    // remaining card; cases 4 to 6 do the same with "robinhood" first. For example, a roll of 5
    // gives card1 "robinhood", card2 "almost" and card3 "binance". Every branch writes all three
    // keys, so the map always holds three entries.
    when ((1..6).random()) {
        // Case 1: GIF on card1, "binance" on card2, "robinhood" on card3.
        1 -> {
            // Only the GIF card's banner and incentive visibility change, and its prize text and
            // right image are left alone; the other cards keep whatever their layout set.
            // INVISIBLE leaves the incentive still taking up its layout space.
            ImageUtils.loadGif(card1.findViewById(leftImageId), referralGif)
            card1.findViewById<View>(R.id.banner_image).visibility = View.VISIBLE
            card1.findViewById<View>(R.id.referral_incentive).visibility = View.INVISIBLE
            // A null binanceReferral still shows text from binance_prize_1, while the map entry
            // below stores the null referral itself.
            card2.findViewById<TextView>(prizeTextId)
                .setText(context.getString(binanceReferral?.prize ?: R.string.binance_prize_1))
            // The icon is fixed per type and does not depend on which prize variant was passed.
            card2.findViewById<ImageView>(rightImageId)
                .setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_binance))
            card3.findViewById<TextView>(prizeTextId)
                .setText(context.getString(robinhoodReferral?.prize ?: R.string.robinhood_prize_1))
            card3.findViewById<ImageView>(rightImageId)
                .setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_robinhood))
            // These entries mirror the positions just filled, so each type tag points at the card
            // showing that type's text and icon.
            cardMap["card1"] = Pair(almostThere, null)
            cardMap["card2"] = Pair("binance", binanceReferral)
            cardMap["card3"] = Pair("robinhood", robinhoodReferral)
        }
        // Case 2: GIF on card2, "binance" on card1, "robinhood" on card3.
        2 -> {
            ImageUtils.loadGif(card2.findViewById(leftImageId), referralGif)
            card2.findViewById<View>(R.id.banner_image).visibility = View.VISIBLE
            card2.findViewById<View>(R.id.referral_incentive).visibility = View.INVISIBLE
            card1.findViewById<TextView>(prizeTextId)
                .setText(context.getString(binanceReferral?.prize ?: R.string.binance_prize_1))
            card1.findViewById<ImageView>(rightImageId)
                .setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_binance))
            card3.findViewById<TextView>(prizeTextId)
                .setText(context.getString(robinhoodReferral?.prize ?: R.string.robinhood_prize_1))
            card3.findViewById<ImageView>(rightImageId)
                .setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_robinhood))
            cardMap["card1"] = Pair("binance", binanceReferral)
            cardMap["card2"] = Pair(almostThere, null)
            cardMap["card3"] = Pair("robinhood", robinhoodReferral)
        }
        // Case 3: GIF on card3, "binance" on card1, "robinhood" on card2.
        3 -> {
            ImageUtils.loadGif(card3.findViewById(leftImageId), referralGif)
            card3.findViewById<View>(R.id.banner_image).visibility = View.VISIBLE
            card3.findViewById<View>(R.id.referral_incentive).visibility = View.INVISIBLE
            card1.findViewById<TextView>(prizeTextId)
                .setText(context.getString(binanceReferral?.prize ?: R.string.binance_prize_1))
            card1.findViewById<ImageView>(rightImageId)
                .setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_binance))
            card2.findViewById<TextView>(prizeTextId)
                .setText(context.getString(robinhoodReferral?.prize ?: R.string.robinhood_prize_1))
            card2.findViewById<ImageView>(rightImageId)
                .setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_robinhood))
            cardMap["card1"] = Pair("binance", binanceReferral)
            cardMap["card2"] = Pair("robinhood", robinhoodReferral)
            cardMap["card3"] = Pair(almostThere, null)
        }
        // Case 4: GIF on card1 again, but "robinhood" now takes card2 and "binance" takes card3.
        4 -> {
            ImageUtils.loadGif(card1.findViewById(leftImageId), referralGif)
            card1.findViewById<View>(R.id.banner_image).visibility = View.VISIBLE
            card1.findViewById<View>(R.id.referral_incentive).visibility = View.INVISIBLE
            card3.findViewById<TextView>(prizeTextId)
                .setText(context.getString(binanceReferral?.prize ?: R.string.binance_prize_1))
            card3.findViewById<ImageView>(rightImageId)
                .setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_binance))
            card2.findViewById<TextView>(prizeTextId)
                .setText(context.getString(robinhoodReferral?.prize ?: R.string.robinhood_prize_1))
            card2.findViewById<ImageView>(rightImageId)
                .setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_robinhood))
            cardMap["card1"] = Pair(almostThere, null)
            cardMap["card2"] = Pair("robinhood", robinhoodReferral)
            cardMap["card3"] = Pair("binance", binanceReferral)
        }
        // Case 5: GIF on card2, "robinhood" on card1, "binance" on card3.
        5 -> {
            ImageUtils.loadGif(card2.findViewById(leftImageId), referralGif)
            card2.findViewById<View>(R.id.banner_image).visibility = View.VISIBLE
            card2.findViewById<View>(R.id.referral_incentive).visibility = View.INVISIBLE
            card3.findViewById<TextView>(prizeTextId)
                .setText(context.getString(binanceReferral?.prize ?: R.string.binance_prize_1))
            card3.findViewById<ImageView>(rightImageId)
                .setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_binance))
            card1.findViewById<TextView>(prizeTextId)
                .setText(context.getString(robinhoodReferral?.prize ?: R.string.robinhood_prize_1))
            card1.findViewById<ImageView>(rightImageId)
                .setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_robinhood))
            cardMap["card1"] = Pair("robinhood", robinhoodReferral)
            cardMap["card2"] = Pair(almostThere, null)
            cardMap["card3"] = Pair("binance", binanceReferral)
        }
        // Case 6: GIF on card3, "robinhood" on card1, "binance" on card2.
        6 -> {
            ImageUtils.loadGif(card3.findViewById(leftImageId), referralGif)
            card3.findViewById<View>(R.id.banner_image).visibility = View.VISIBLE
            card3.findViewById<View>(R.id.referral_incentive).visibility = View.INVISIBLE
            card2.findViewById<TextView>(prizeTextId)
                .setText(context.getString(binanceReferral?.prize ?: R.string.binance_prize_1))
            card2.findViewById<ImageView>(rightImageId)
                .setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_binance))
            card1.findViewById<TextView>(prizeTextId)
                .setText(context.getString(robinhoodReferral?.prize ?: R.string.robinhood_prize_1))
            card1.findViewById<ImageView>(rightImageId)
                .setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_robinhood))
            cardMap["card1"] = Pair("robinhood", robinhoodReferral)
            cardMap["card2"] = Pair("binance", binanceReferral)
            cardMap["card3"] = Pair(almostThere, null)
        }
    }

    // The mutable map is returned as it is; its read-only Map type only hides the mutating
    // methods.
    return cardMap
}
