package live.trivia.navigation.playPopup.triviaMaker.models.interfaces

import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.makeramen.roundedimageview.RoundedImageView

/**
 * Also inherits listText and secondListText from TriviaTwoListInterface. Each added view
 * may be null as well.
 */
interface TriviaThreeListInterface : TriviaTwoListInterface {

    val firstListText: TextView?

    val firstListImage: RoundedImageView?

    val firstListContainer: ConstraintLayout?

    val firstListIcon: ImageView?

    val secondListImage: RoundedImageView?

    val secondListIcon: ImageView?

    val thirdListText: TextView?

}
