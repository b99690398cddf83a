package live.trivia.navigation.playPopup.triviaMaker.models.interfaces

import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.makeramen.roundedimageview.RoundedImageView

/**
 * Adds views for the first and third cards. The second card's badge and layout still come from
 * TriviaTwoCardsInterface, so implementers supply both sets.
 */
interface TriviaThreeCardsInterface : TriviaTwoCardsInterface {

    fun getFirstCardText() : TextView?

    fun getFirstCardImage() : RoundedImageView?

    fun getFirstCardContainer() : ConstraintLayout?

    fun getFirstCardIcon() : ImageView?

    fun getSecondCardImage() : RoundedImageView?

    fun getSecondCardIcon() : ImageView?

    fun getThirdCardContainer() : ConstraintLayout?

    fun getThirdCardIcon() : ImageView?
}
