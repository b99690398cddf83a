/*
 * Declares the Retrofit endpoints that HttpModule turns into apiEndPoints. Every call takes a full
 * URL through @Url, so the Retrofit base URL is not prepended, along with raw Authorization and
 * Version header values. Each call yields a NetworkResponse through the adapter factory HttpModule
 * registers.
 */
package live.trivia.http

import com.google.gson.JsonObject

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * It represent a set of endpoints to be used
 * in the app
 * It uses Retrofit to abstract the configurations
 */
interface APIEndPoints {
    @GET
    suspend fun get(
        @Url path: String,
        @Header("Authorization") authHeader: String,
        @Header("Version") versionHeader: String
    ): NetworkResponse<JsonObject, Error>

    /**
     * Works like get, but each map entry is appended as a query parameter; an empty map adds none.
     */
    @GET
    suspend fun getWithQuery(
        @Url path: String,
        @Header("Authorization") authHeader: String,
        @Header("Version") versionHeader: String,
        @QueryMap query: Map<String, String>
    ): NetworkResponse<JsonObject, Error>

    /**
     * The body is serialized by the Gson converter registered in HttpModule, which matches this
     * fixed JSON Content-Type header.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST
    suspend fun post(
        @Url path: String,
        @Header("Authorization") authHeader: String,
        @Header("Version") versionHeader: String,
        @Body body: JsonObject?
    ): NetworkResponse<JsonObject, Error>

    @Headers("Content-Type: application/json; charset=utf-8")
    @PATCH
    suspend fun patch(
        @Url path: String,
        @Header("Authorization") authHeader: String,
        @Header("Version") versionHeader: String,
        @Body body: JsonObject?
    ): NetworkResponse<JsonObject, Error>
}
