package live.trivia.http

import java.io.IOException

/**
 * The outcome of an API call: the server's body on success, or what went wrong.
 * [S] is the body type of a successful response, [E] the error type of the endpoint.
 */
sealed class NetworkResponse<out S : Any, out E : Any> {
    // A 2xx response with a body
    data class Success<S : Any>(val body: S) : NetworkResponse<S, Nothing>()

    // A 2xx response without a body
    data object SuccessNoBody : NetworkResponse<Nothing, Nothing>()

    // The server could not be reached or the connection failed
    data class NetworkError(val error: IOException) : NetworkResponse<Nothing, Nothing>()

    // The server answered with a non-2xx code
    data class ApiError(val code: Int, val errorBody: String?) : NetworkResponse<Nothing, Nothing>()

    // Anything else that failed, such as a body that could not be parsed
    data class UnknownError(val error: Throwable?) : NetworkResponse<Nothing, Nothing>()

    // The request may not be sent, so no HTTP call was made
    open class Unauthorized : NetworkResponse<Nothing, Nothing>()

    // A middleware's check failed, so it stopped the call before it was sent
    data class MiddlewareError(val error: Throwable) : Unauthorized()
}
