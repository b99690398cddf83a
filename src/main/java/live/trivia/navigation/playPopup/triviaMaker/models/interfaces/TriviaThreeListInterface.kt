package live.trivia.navigation.playPopup.triviaMaker.models.interfaces

import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.makeramen.roundedimageview.RoundedImageView

/**
 * Also inherits getListText and getSecondListText from TriviaTwoListInterface. Each added getter
 * may return null as well.
 */
interface TriviaThreeListInterface : TriviaTwoListInterface {

    fun getFirstListText() : TextView?

    fun getFirstListImage() : RoundedImageView?

    fun getFirstListContainer() : ConstraintLayout?

    fun getFirstListIcon() : ImageView?

    fun getSecondListImage() : RoundedImageView?

    fun getSecondListIcon() : ImageView?

    fun getThirdListText() : TextView?

}
