/*
 * Writes the fields of a User into a shared-preferences file under fixed string keys, in one
 * editor transaction that is committed synchronously. Nullable counts fall back to zero, the
 * anonymous flag falls back to true, and list fields are stored as JSON arrays, empty when null,
 * so they can be read back with a list type.
 */
@file:JvmName("SharedPreferencesEntitiesKt")

package live.trivia.utils.sharedPreferences

import android.content.SharedPreferences

import com.google.gson.Gson

import live.trivia.entities.User

fun saveUser(userSharedPreferences: SharedPreferences, user: User ): Unit =
    userSharedPreferences.edit().run {
        putString("CURRENT_USER_ID", user.id)
        putInt("CURRENT_USER_RANK", user.rank)
        putString("CURRENT_USER_NAME", user.userName)
        putInt("CURRENT_USER_STARS", user.stars ?: 0)
        putString("CURRENT_USER_AVATAR", user.avatarUrl)
        putString("CURRENT_USER_FACEBOOK_IMAGE", user.facebookImageUrl)
        putString("CURRENT_USER_AVATAR_ID", user.avatarId)
        putBoolean("HAS_NO_ADS_PACKAGE", user.noAdsPackage)
        putBoolean("IS_ANONYMOUS", user.isAnonymous ?: true)
        putString("CURRENT_USER_RANK_TITLE", user.titleRank)
        putBoolean("HAS_PREMIUM_PACKAGE", user.premiumPackage)
        putBoolean("HAS_HINTS_PACKAGE", user.hintsPackage)
        putBoolean("HAS_AVATARS_PACKAGE", user.avatarsPackage)
        putInt("RATE_US", user.rateUs ?: 0)
        // Dates are stored as epoch milliseconds through time; a missing date is stored as 0.
        putLong("HOURLY_BONUS_COLLECTED", user.hourlyBonusCollected?.time ?: 0L)
        putLong("USER_CREATED_AT", user.createdAt?.time ?: 0L)
        Gson().run {
          putString(
            "ACHIEVEMENTS_AVATARS", toJson(user.achievementsAvatars ?: listOf<String>())
          )
          putString(
            "IAP_SUB_CATEGORIES", toJson(user.iapSubCategories ?: listOf<String>())
          )
        }
        commit()
      }
