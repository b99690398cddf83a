package live.trivia.http

import com.google.gson.JsonObject

import live.trivia.http.middlewares.NetworkMiddlewareAsync

/**
 * Runs the middlewares in order. The first one whose check fails stops the request with its
 * fallback error; null means every check passed and the request may be sent.
 */
suspend fun runMiddlewares(middlewares: List<NetworkMiddlewareAsync>): NetworkResponse<JsonObject, Error>? {
    middlewares.forEach { middleware ->
        if (!middleware.isConnected()) return middleware.getFallbackError()
    }
    return null
}
