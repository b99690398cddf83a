/*
 * Binds one sub-category tile. It loads the image and shows a lock badge when the sub-category is
 * locked and no premium package or purchase of its id unlocks it. It then styles the tile by the
 * view model's selection state. A tap logs an analytics event and vibrates. On a locked tile the
 * tap only reports the sub-category to the view model; otherwise it toggles the selection there
 * and restyles the tile from the view model's answer. The holder keeps no selection state of its
 * own.
 */
package live.trivia.triviaGame.triviaSelection

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView

import live.trivia.R
import live.trivia.entities.SubCategory
import live.trivia.triviaGame.triviaMaker.TriviaGameViewModel
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.ui.ImageUtils
import live.trivia.utils.ui.vibrate

class SubCategoryViewHolder(
    private val view: View,
    private val hasPremiumPackage: Boolean,
    private val subCategoriesPurchased: List<String>
) : RecyclerView.ViewHolder(view) {

    /**
     * A selected tile gets a translucent white tint and an alabaster border. An unselected tile
     * gets the trans filter and a translucent white border, and both borders are 3 wide.
     */
    private fun updateSelection(isSelected: Boolean) {

        view.findViewById<RoundedImageView>(R.id.tile).apply {
            if (isSelected) {
                setColorFilter(ContextCompat.getColor(view.context, R.color.translucentWhite_70))
                borderColor = ContextCompat.getColor(view.context, R.color.alabaster)
                borderWidth = 3f
            } else {
                setColorFilter(ContextCompat.getColor(view.context, R.color.trans))
                borderColor = ContextCompat.getColor(view.context, R.color.translucentWhite_70)
                borderWidth = 3f
            }
        }
    }

    fun bind(
        subCategory: SubCategory,
        position: Int,
        triviaGameViewModel: TriviaGameViewModel
    ) {

        view.findViewById<RoundedImageView>(R.id.tile).apply {

            // The click handler repeats this locked test, so the two must stay in step for the
            // badge to match what a tap does.
            view.findViewById<ConstraintLayout>(R.id.lock_badge)?.visibility = if (subCategory.isLocked && !hasPremiumPackage && !subCategoriesPurchased.contains(
                    subCategory.id)
            ) View.VISIBLE else View.GONE

            var isSubCategorySelected = triviaGameViewModel.isSubCategorySelected(subCategory.id)

            updateSelection(isSubCategorySelected)

            ImageUtils.loadImage(this, subCategory.imageUrl)

            setOnClickListener { view ->

                AnalyticsLogger.logEvents(
                    listOf(
                        mapOf(
                            "provider" to "firebase",
                            "eventName" to "trivia_category_picked"
                        )
                    )
                )

                view.context.vibrate()

                if (subCategory.isLocked && !hasPremiumPackage && !subCategoriesPurchased.contains(
                        subCategory.id)
                ) {
                    triviaGameViewModel.notifySubCategorySelected(subCategory)
                } else {
                    triviaGameViewModel.toggleSubCategory(subCategory.id)

                    // The state is read back from the view model instead of flipping the local
                    // flag, so the tile shows whatever the view model decided.
                    isSubCategorySelected = triviaGameViewModel.isSubCategorySelected(subCategory.id)

                    updateSelection(isSubCategorySelected)
                }
            }
        }
    }
}
