/*
 * Reports whether the device's active network uses a Wi-Fi, cellular or Ethernet transport. When
 * that check returns false, the fallback error is a MiddlewareError whose Throwable says there is
 * no connectivity.
 */
package live.trivia.http.middlewares

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.annotation.RequiresApi
import live.trivia.http.NetworkResponse

class ConnectivityMiddleware(private val context: Context) : NetworkMiddlewareAsync() {

	override fun getFallbackError(): NetworkResponse.MiddlewareError = NetworkResponse.MiddlewareError(Throwable("No Connectivity - Middleware"))

	@RequiresApi
	override suspend fun isConnected(): Boolean {
		return try {
			val connectivityManager =
				context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
			// A missing active network or missing capabilities counts as disconnected, and so does
			// any exception from the system service.
			val network = connectivityManager.activeNetwork ?: return false
			val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
			capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
					|| capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
					|| capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
		} catch (e: Exception) {
			false
		}
	}

}
