/*
 * Declares an abstract class that has no members and no supertype.
 */
package live.trivia.http.middlewares

abstract class NetworkMiddleware
