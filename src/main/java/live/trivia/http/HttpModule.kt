package live.trivia.http

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.Dispatcher
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A class for setting up HTTP module for API calls
 * It sets the dispatcher's request limits to 100
 * and the client's timeouts to 1 minute
 */
class HttpModule(private val context: Context) {
    /**
     * Default Gson settings, shared by the converter for all requests and responses.
     */
    private val gson: Gson = GsonBuilder().create()

    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(1, TimeUnit.MINUTES)
        .readTimeout(1, TimeUnit.MINUTES)
        .writeTimeout(1, TimeUnit.MINUTES)
        .dispatcher(
            Dispatcher().apply {
                maxRequests = 100

                maxRequestsPerHost = 100
            }
        )
        .build()

    private val retrofit = Retrofit.Builder()
        .addConverterFactory(GsonConverterFactory.create(gson))
        .baseUrl(baseUrl)
        .addCallAdapterFactory(NetworkResponseAdapterFactory())
        .client(okHttpClient)
        .build()

    // Provides access to api endpoints
    val apiEndPoints: APIEndPoints = retrofit.create(APIEndPoints::class.java)

    companion object {
        // The server's address; the system property live.trivia.api points the app at another one
        val baseUrl: String
            get() = System.getProperty("live.trivia.api", "https://quiz-host.example/backend/")
    }
}
