/*
 * Adds two nullable list text views to the base query views.
 */
package live.trivia.navigation.playPopup.triviaMaker.models.interfaces

import android.widget.TextView

interface TriviaTwoListInterface : TriviaQueryInterface {

    val listText: TextView?

    val secondListText: TextView?
}
