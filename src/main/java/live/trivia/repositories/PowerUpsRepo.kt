/*
 * Fetches the power-up list from the server and keeps the parsed result in memory, so later
 * lookups reuse it. Avatar-id lookups go through getPowerUps, so a failed fetch or a non-array
 * reply yields null for both.
 */
package live.trivia.repositories

import android.app.Application
import live.trivia.entities.PowerUp
import live.trivia.http.API
import live.trivia.utils.ui.parseComponentList
import timber.log.Timber

class PowerUpsRepo(application: Application, private val api: API) {
    private var cachedPowerUps: List<PowerUp>? = null

    suspend fun getPowerUpByAvatarId(avatarId: String): PowerUp? {
        // Returns the first power-up whose avatarId matches, so with duplicate avatar ids the
        // earlier list entry wins.
        getPowerUps()?.forEach { if (it.avatarId == avatarId) return it }
        return null
    }

    suspend fun getPowerUps(): List<PowerUp>? {
        // A non-empty cached list is served without asking the server again
        if (cachedPowerUps?.isNotEmpty() == true) return cachedPowerUps
        return try {
            api.getList("power-ups", "PowerUpsRepo", "get power ups list")?.let { jsonElement ->
                if (jsonElement.isJsonArray) {
                    // An empty parsed list is stored here, but the check above still refetches it
                    // on the next call.
                    cachedPowerUps = jsonElement.parseComponentList(PowerUp::class.java, "powerUp")
                    cachedPowerUps
                } else null
            }
        } catch (ex: Throwable) {
            Timber.e(ex)
            null
        }
    }

}
