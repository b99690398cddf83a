/*
 * Declares a contract of a nullable Context plus nullable image, text and ConstraintLayout
 * references for a trivia query view; the card and list interfaces extend it with more views.
 */
package live.trivia.navigation.playPopup.triviaMaker.models.interfaces

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.makeramen.roundedimageview.RoundedImageView

interface TriviaQueryInterface {

    /**
     * Every member here is declared nullable, so callers must null-check each one before use.
     */
    val context: Context?

    val coverImage: RoundedImageView?

    val logoIcon: ImageView?

    val captionText: TextView?

    val subtitleText: TextView?

    val starIcon: ImageView?

    val thumbnailImage: RoundedImageView?

    val arrowIcon: ImageView?

    val avatarImage: RoundedImageView?

    val badgeIcon: ImageView?

    val headerContainer: ConstraintLayout?

    val headerIcon: ImageView?

    val primaryContainer: ConstraintLayout?

    val primaryImage: RoundedImageView?

    val primaryText: TextView?
}
