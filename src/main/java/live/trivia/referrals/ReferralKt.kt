/*
 * Maps a type string to its referral URL and draws a random prize, uniformly: one of three
 * "binance" variants from the first draw, one of two "robinhood" variants from the second.
 */
package live.trivia.referrals

fun getReferralUrl(prize: String): String {
    // Any other string, "almost" included, returns an empty string.
    return if (prize == "robinhood") {
        "https://join.robinhood.com/your-referral-code/"
    } else if (prize == "binance") {
        "https://www.binance.info/en/activity/referral-entry/CPA?ref=YOUR_REFERRAL_CODE"
    } else ""
}

fun randomFirstPrize(): Referral {
    val selectedPrize = (1..3).random()
    return when (selectedPrize) {
        1 -> BinancePrize1()
        2 -> BinancePrize2()
        else -> BinancePrize3()
    }
}

fun randomSecondPrize(): Referral {
    val selectedPrize = (1..2).random()
    return if (selectedPrize == 1) RobinhoodPrize1() else RobinhoodPrize2()
}
