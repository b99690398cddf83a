/*
 * Adds first, second and third card views on top of the two-card and base query views, so
 * implementers expose all three layers.
 */
package live.trivia.navigation.playPopup.triviaMaker.models.interfaces

import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.makeramen.roundedimageview.RoundedImageView

/**
 * Also inherits cardLayout, both badges and secondCardLayout, plus every base query view.
 */
interface TriviaThreeCardsInterface : TriviaTwoCardsInterface {

    val firstCardText: TextView?

    val firstCardImage: RoundedImageView?

    val firstCardContainer: ConstraintLayout?

    val firstCardIcon: ImageView?

    val secondCardImage: RoundedImageView?

    val secondCardIcon: ImageView?

    val thirdCardContainer: ConstraintLayout?

    val thirdCardIcon: ImageView?
}
