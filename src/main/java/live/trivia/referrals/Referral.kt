package live.trivia.referrals

/**
 * prize and incentive are string resource ids; type must match a getReferralUrl key.
 */
interface Referral {
    val prize: Int
    val incentive: Int
    val type: String // binance or robinhood
}
