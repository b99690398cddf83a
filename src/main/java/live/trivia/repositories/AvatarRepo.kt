/*
 * Fetches avatars from the server through the shared API client and parses the JSON into Avatar
 * objects. Every method returns null when the request gives back nothing usable, so callers must
 * handle a missing result.
 */
package live.trivia.repositories

import android.app.Application
import live.trivia.entities.Avatar
import live.trivia.http.API
import live.trivia.utils.ui.parseComponentList
import live.trivia.utils.ui.parseComponentType

class AvatarRepo(application: Application, private val api: API) {




    suspend fun getActiveAvatars(): List<Avatar>? {
        val element = api.getList("avatars", "AvatarRepo", "get active ranked avatars")
        // A response that is not a JSON array counts as failure, so only an array reaches the list
        // parser.
        if (element == null || !element.isJsonArray) return null
        val rankedAvatars = element.parseComponentList<Avatar>(Avatar::class.java, "Avatar")

        return rankedAvatars
    }


    suspend fun getAvatar(id: String): Avatar? {
        val element = api.getItem("avatars/by-id/$id", "AvatarRepo", "get avatar")
        val avatar = element?.let { it.parseComponentType(Avatar::class.java, "Avatar") }

        // The safe cast yields null instead of throwing when the parsed value is not an Avatar.
        return avatar as? Avatar
    }

    suspend fun getAvatarByRank(rank:Int): Avatar? {
        // This is the same lookup as getAvatar, keyed by rank instead of id; for example, rank 3
        // builds the path avatars/by-rank/3.
        val element = api.getItem("avatars/by-rank/${rank}", "AvatarRepo", "get avatar")
        val avatar = element?.let { it.parseComponentType(Avatar::class.java, "Avatar") }

        return avatar as? Avatar
    }



}
