package live.trivia.navigation.playPopup.triviaMaker.models.interfaces

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.makeramen.roundedimageview.RoundedImageView

/**
 * Views a trivia layout hands to shared setup code. Every getter may return null, so callers must
 * check each view before binding data to it.
 */
interface TriviaQueryInterface {

    fun getContext() : Context?

    fun getCoverImage() : RoundedImageView?

    fun getLogoIcon() : ImageView?

    fun getCaptionText() : TextView?

    fun getSubtitleText() : TextView?

    fun getStarIcon() : ImageView?

    fun getThumbnailImage() : RoundedImageView?

    fun getArrowIcon() : ImageView?

    fun getAvatarImage() : RoundedImageView?

    fun getBadgeIcon() : ImageView?

    fun getHeaderContainer() : ConstraintLayout?

    fun getHeaderIcon() : ImageView?

    fun getPrimaryContainer() : ConstraintLayout?

    fun getPrimaryImage() : RoundedImageView?

    fun getPrimaryText() : TextView?
}
