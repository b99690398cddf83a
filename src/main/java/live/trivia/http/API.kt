package live.trivia.http

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.JsonElement
import com.google.gson.JsonObject

import kotlin.system.measureTimeMillis

import live.trivia.http.middlewares.TokenMiddleware
import live.trivia.utils.sharedPreferences.PreferenceHelper

import org.koin.core.component.KoinComponent

import timber.log.Timber

/**
 * A class for API calls to the server
 * It uses [SharedPreferences] to get the
 * authorization token
 */
class API(private val context: Context, private val httpModule: HttpModule) : KoinComponent {
    // User preferences, used to read the current user token
    val preferences: SharedPreferences = PreferenceHelper.getPreferences(context, "user_preferences")

    // Application version sent with every request
    private val versionProvider: () -> String = {
        "62"
    }

    // Get login token
    private val tokenProvider: () -> String = {
        preferences.getString("CURRENT_USER_TOKEN", "ERROR")!!
    }

    // Log messages are discarded
    private val logger: (str: String) -> Unit = { _ ->
    }

    /**
     * It gets list of items from server
     * data is returned if response is success
     * An exception is thrown if a middleware fails,
     * if the server is not reachable
     * or if something was wrong in the request
     *
     * @param path A string for request's path
     * @param senderName A string for the name of method
     *        for identifying the path source.
     *        For example, if in file a.kt and method a() it
     *        might be "a.kt a()"
     * @param details A string for explaining what's the
     *         request API call are
     * @param query A map of the query params.
     */
    suspend fun getList(
        path: String,
        senderName: String,
        details: String = "",
        query: Map<String, String> = mapOf()
    ): JsonElement? {
        // Runs before timing starts, so it is not counted in the measured time. Note that this
        // logger discards every message.
        logger("API logger, list: $path")

        // Responses slower than this are logged. The check is strictly greater, so 1000 ms is not
        // logged and 1001 ms is.
        val timeThreshold = 1000L

        // Assigned exactly once, inside the measured block, so it can stay a val.
        val element: JsonElement?
        val timeInMillis = measureTimeMillis {
            // Middlewares run first. If they return a response, the HTTP call is skipped and that
            // response goes to handleResponse instead.
            val result = runMiddlewares(
                listOf(
                    TokenMiddleware(context)
                )
            ) ?: httpModule.apiEndPoints.getWithQuery(
                "${HttpModule.baseUrl}$path",
                tokenProvider(),
                versionProvider(),
                query
            )

            // Parsing is inside the measured block, so it counts toward the threshold. If this
            // throws, the exception leaves measureTimeMillis and the slow log is skipped.
            element = handleResponse(result, senderName, details, path)
        }

        // Logs only; the element is returned either way.
        if (timeInMillis > timeThreshold) {
            Timber.e(
                "API measureTimeMillis: response time took $timeInMillis ms for ${HttpModule.baseUrl}$path"
            )
        }

        return element
    }

    /**
     * It gets item from server
     * data is returned if response is success
     * An exception is thrown if a middleware fails,
     * if the server is not reachable
     * or if something was wrong in the request
     *
     * @param path A string for request's path
     * @param senderName A string for the name of method
     *        for identifying the path source.
     *        For example, if in file a.kt and method a() it
     *        might be "a.kt a()"
     * @param details A string for explaining what's the
     *         request API call are
     */
    suspend fun getItem(
        path: String,
        senderName: String,
        details: String
    ): JsonElement? {
        logger("API logger, item: $path")

        val timeThreshold = 1000L

        val element: JsonElement?
        val timeInMillis = measureTimeMillis {
            // Same flow as getList, but without query parameters.
            val result = runMiddlewares(
                listOf(
                    TokenMiddleware(context)
                )
            ) ?: httpModule.apiEndPoints.get(
                "${HttpModule.baseUrl}$path",
                tokenProvider(),
                versionProvider()
            )

            element = handleResponse(result, senderName, details, path)
        }

        if (timeInMillis > timeThreshold) {
            Timber.e(
                "API measureTimeMillis: response time took $timeInMillis ms for ${HttpModule.baseUrl}$path"
            )
        }

        return element
    }

    /**
     * It updates data on the server
     * data is returned if response is success
     * An exception is thrown if a middleware fails,
     * if the server is not reachable
     * or if something was wrong in the request
     *
     * @param path A string for request's path
     * @param senderName A string for the name of method
     *        for identifying the path source.
     *        For example, if in file a.kt and method a() it
     *        might be "a.kt a()"
     * @param details A string for explaining what's the
     *         request API call are
     * @param body A JsonObject, body of the request
     */
    suspend fun update(
        path: String,
        senderName: String,
        details: String,
        body: JsonObject?
    ): JsonElement? {
        logger("API logger, update: $path")
        // Unlike the reads, writes are not timed, so slow updates are never logged.
        val result = runMiddlewares(
            listOf(
                TokenMiddleware(context)
            )
        ) ?: httpModule.apiEndPoints.patch(
            "${HttpModule.baseUrl}$path",
            tokenProvider(),
            versionProvider(),
            body
        )

        return handleResponse(result, senderName, details, path)
    }

    /**
     * It create data on the server
     * data is returned if response is success
     * An exception is thrown if a middleware fails,
     * if the server is not reachable
     * or if something was wrong in the request
     *
     * @param path A string for request's path
     * @param senderName A string for the name of method
     *        for identifying the path source.
     *        For example, if in file a.kt and method a() it
     *        might be "a.kt a()"
     * @param details A string for explaining what's the
     *         request API call are
     * @param body A JsonObject, body of the request
     */
    suspend fun create(
        path: String,
        senderName: String,
        details: String = "",
        body: JsonObject? = null
    ): JsonElement? {
        logger("API logger, create: $path")

        // Same flow as update, but sends a POST. The body defaults to null.
        val result = runMiddlewares(
            listOf(
                TokenMiddleware(context)
            )
        ) ?: httpModule.apiEndPoints.post(
            "${HttpModule.baseUrl}$path",
            tokenProvider(),
            versionProvider(),
            body
        )

        return handleResponse(result, senderName, details, path)
    }

    // region response handling

    /**
     * It handles the response from the server
     * it identifies success, network error and API error
     * exception is thrown to be handled by the caller
     *
     * @param response A network response objects that is returned
     *         from calling an API endpoint.
     * @param senderName A string for the name of method
     *        for identifying the path source.
     *        For example, if in file a.kt and method a() it
     *        might be "a.kt a()"
     * @param details A string for explaining what's the
     *         request API call are
     * @param path A string for request's path
     */
    fun handleResponse(
        response: NetworkResponse<JsonObject, Error>,
        senderName: String,
        details: String,
        path: String
    ): JsonElement? {
        // Every branch except the two success cases throws. A null return can only come from the
        // Success branch.
        when (response) {
            // Returning data on success response
            is NetworkResponse.Success -> return response.body.get("data")
            // Returning object on success response without body
            is NetworkResponse.SuccessNoBody -> return JsonObject().apply {
                addProperty("success", true)
            }
            // A Network error happened
            is NetworkResponse.NetworkError -> {
                Timber.e("NetworkError - api method failed. * senderName: $senderName * details: $details * response: $response * path: $path")

                // The original error is rethrown as-is, keeping its type. Callers can tell network
                // failures apart from the plain Throwables thrown below.
                throw response.error
            }
            // Server returned an error
            is NetworkResponse.ApiError -> {
                val errorMessage = "ApiError - api method failed. * senderName: $senderName * details: $details * response: $response * path: $path"

                Timber.e(errorMessage)

                // This is a plain Throwable, not an Exception, so callers must catch Throwable to
                // handle it.
                throw Throwable(errorMessage)
            }
            // An unknown error happened
            is NetworkResponse.UnknownError -> {
                val errorMessage = "UnknownError - api method failed. * senderName: $senderName * details: $details * response: $response * path: $path"

                Timber.e(errorMessage)

                throw Throwable(errorMessage)
            }
            // A middleware reported the request as unauthorized
            is NetworkResponse.Unauthorized -> {
                // A middleware's Unauthorized response ends up here without any HTTP call having
                // been made.
                val errorMessage = "MiddlewareError - api method failed. * senderName: $senderName * details: $details * response: $response * path: $path"

                Timber.e(errorMessage)

                throw Throwable(errorMessage)
            }
            else -> {
                // Covers any other NetworkResponse subtype, so unexpected results also throw
                // instead of returning.
                val errorMessage =
                    "UnexpectedError - api method failed. * senderName: $senderName * details: $details * response: $response * path: $path"

                Timber.e(errorMessage)

                throw Throwable(errorMessage)
            }
        }
    }
    // endregion
}
