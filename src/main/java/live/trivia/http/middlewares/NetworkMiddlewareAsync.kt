package live.trivia.http.middlewares

import live.trivia.http.NetworkResponse

/**
 * Base for middlewares that run a suspending check; [getFallbackError] is the error
 * reported when [isConnected] returns false.
 */
abstract class NetworkMiddlewareAsync {

	abstract fun getFallbackError():NetworkResponse.MiddlewareError

	/**
	 * ConnectivityMiddleware and TokenMiddleware both return false on failure instead of throwing.
	 */
	abstract suspend fun isConnected(): Boolean

}
