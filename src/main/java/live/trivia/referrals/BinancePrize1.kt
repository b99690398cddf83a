/*
 * A "binance" Referral whose defaults point at the first prize string and referral_incentive.
 */
package live.trivia.referrals

import live.trivia.R

data class BinancePrize1(
    override val prize: Int = R.string.binance_prize_1,
    override val incentive: Int = R.string.referral_incentive,
    override val type: String = "binance"
) : Referral
