/*
 * A "robinhood" Referral whose defaults point at the first prize string and robinhood_incentive.
 */
package live.trivia.referrals

import live.trivia.R

data class RobinhoodPrize1(
    override val prize: Int = R.string.robinhood_prize_1,
    override val incentive: Int = R.string.robinhood_incentive,
    override val type: String = "robinhood"
) : Referral
