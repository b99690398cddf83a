/*
 * Extends the base query views with two card layouts and their badge icons, each nullable like the
 * inherited members.
 */
package live.trivia.navigation.playPopup.triviaMaker.models.interfaces

import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

interface TriviaTwoCardsInterface : TriviaQueryInterface {

    val cardLayout: ConstraintLayout?

    val cardBadge: ImageView?

    val secondCardBadge: ImageView?

    val secondCardLayout: ConstraintLayout?

}
