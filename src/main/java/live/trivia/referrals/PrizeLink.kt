/*
 * Declares a memberless singleton data object, whose toString prints its name.
 */
package live.trivia.referrals

data object PrizeLink
