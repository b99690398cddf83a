/*
 * A "binance" Referral whose defaults point at the second prize string and referral_incentive.
 */
package live.trivia.referrals

import live.trivia.R

data class BinancePrize2(
    override val prize: Int = R.string.binance_prize_2,
    override val incentive: Int = R.string.referral_incentive,
    override val type: String = "binance"
) : Referral
