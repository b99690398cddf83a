/*
 * Declares an empty singleton object; it defines no properties or functions.
 */
package live.trivia.http.apiEndpoints

object BillingEndPoints {
}
