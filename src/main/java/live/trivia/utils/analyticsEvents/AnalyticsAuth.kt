/*
 * Declares a singleton object that has no members, state or behavior.
 */
package live.trivia.utils.analyticsEvents

object AnalyticsAuth {

}
