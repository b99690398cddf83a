/*
 * get recognises return types of the form Call<NetworkResponse<S, E>> and builds an adapter that
 * tells Retrofit to parse bodies as S. The adapter wraps each real call in NetworkResponseCall,
 * which forwards control calls such as cancel and request to it and turns every reply or throwable
 * into one NetworkResponse variant.
 */
package live.trivia.http

import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import okhttp3.Request
import okio.Timeout

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Lets endpoints return [NetworkResponse]: every outcome of the call, failures included,
 * arrives as a successful [Response] holding a [NetworkResponse], so the suspending call never throws.
 */
class NetworkResponseAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // A suspending endpoint reaches here as Call<NetworkResponse<S, E>>
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        // For Call<NetworkResponse<User, Error>> this is NetworkResponse<User, Error>, and its
        // first argument, User, becomes the body type.
        val responseType = getParameterUpperBound(0, returnType)
        if (getRawType(responseType) != NetworkResponse::class.java || responseType !is ParameterizedType) return null

        // Only S is kept; E plays no part in parsing.
        return NetworkResponseAdapter<Any>(getParameterUpperBound(0, responseType))
    }

    private class NetworkResponseAdapter<S : Any>(private val successType: Type) :
        CallAdapter<S, Call<NetworkResponse<S, Nothing>>> {
        /**
         * Retrofit's converter reads the response body as this type.
         */
        override fun responseType(): Type = successType

        override fun adapt(call: Call<S>): Call<NetworkResponse<S, Nothing>> = NetworkResponseCall(call)
    }

    private class NetworkResponseCall<S : Any>(private val delegate: Call<S>) : Call<NetworkResponse<S, Nothing>> {
        override fun enqueue(callback: Callback<NetworkResponse<S, Nothing>>) {
            delegate.enqueue(object : Callback<S> {
                override fun onResponse(call: Call<S>, response: Response<S>) {
                    // Callers only ever see onResponse; the delegate's failures also arrive here,
                    // as values.
                    callback.onResponse(this@NetworkResponseCall, Response.success(toNetworkResponse(response)))
                }

                override fun onFailure(call: Call<S>, t: Throwable) {
                    callback.onResponse(this@NetworkResponseCall, Response.success(toNetworkResponse(t)))
                }
            })
        }

        override fun execute(): Response<NetworkResponse<S, Nothing>> =
            Response.success(
                try {
                    // Anything thrown by the request, parsing included, is caught and wrapped, so
                    // execute returns normally.
                    toNetworkResponse(delegate.execute())
                } catch (t: Throwable) {
                    toNetworkResponse(t)
                }
            )

        private fun toNetworkResponse(response: Response<S>): NetworkResponse<S, Nothing> {
            val body = response.body()
            // A 2xx reply with no body, such as 204, becomes SuccessNoBody; a non-2xx code becomes
            // ApiError, with the error body read as text or null if there is none.
            return when {
                response.isSuccessful && body != null -> NetworkResponse.Success(body)
                response.isSuccessful -> NetworkResponse.SuccessNoBody
                else -> NetworkResponse.ApiError(response.code(), response.errorBody()?.string())
            }
        }

        /**
         * A timeout or dropped connection is an IOException and becomes NetworkError; anything
         * else becomes UnknownError.
         */
        private fun toNetworkResponse(t: Throwable): NetworkResponse<S, Nothing> =
            if (t is IOException) NetworkResponse.NetworkError(t) else NetworkResponse.UnknownError(t)

        /**
         * The copy wraps a clone of the delegate, so it maps results the same way.
         */
        override fun clone(): Call<NetworkResponse<S, Nothing>> = NetworkResponseCall(delegate.clone())

        override fun isExecuted(): Boolean = delegate.isExecuted

        override fun cancel() = delegate.cancel()

        override fun isCanceled(): Boolean = delegate.isCanceled

        override fun request(): Request = delegate.request()

        override fun timeout(): Timeout = delegate.timeout()
    }
}
