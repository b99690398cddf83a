/*
 * Holds the navigation argument of the chat room screen and rebuilds it from a Bundle, which must
 * carry a non-null "chatRoomId" string.
 */
package live.trivia.chat

import android.os.Bundle
import androidx.navigation.NavArgs

data class ChatRoomFragmentArgs(
    val chatRoomId: String
) : NavArgs {
    companion object { @JvmStatic
    /**
     * Both a missing key and a stored null throw IllegalArgumentException, so any returned
     * instance carries a non-null id. The class loader is set before the bundle is read.
     */
    fun fromBundle (bundle: Bundle): ChatRoomFragmentArgs {
        bundle.setClassLoader(ChatRoomFragmentArgs::class.java.classLoader)
        val __chatRoomId : String?
        if (bundle.containsKey("chatRoomId")) {
            __chatRoomId = bundle.getString("chatRoomId")
            if (__chatRoomId == null) {
                throw IllegalArgumentException("Argument \"chatRoomId\" is marked as non-null but was passed a null value.")
            }
        } else {
            throw IllegalArgumentException("Required argument \"chatRoomId\" is missing and does not have an android:defaultValue")
        }
        return ChatRoomFragmentArgs(__chatRoomId)
    } }
}
