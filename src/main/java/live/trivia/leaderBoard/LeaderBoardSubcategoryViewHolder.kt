/*
 * Binds subcategory tiles in the leaderboard's topic list and keeps the tapped one highlighted. On
 * bind, each tile's id is compared with the subcategory in the view model's selected-subcategory
 * state, so a rebound tile shows the right highlight. On tap, the previous tile is unhighlighted,
 * the view model is told of the new choice, and the tapped tile is highlighted. The top-level
 * setSelected and applyStyle helpers do the styling and accept null views, so they can be called
 * before anything is selected.
 */
package live.trivia.leaderBoard

import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import de.hdodenhof.circleimageview.CircleImageView
import live.trivia.R
import live.trivia.base.ViewModelStateFactory
import live.trivia.entities.SubCategory
import live.trivia.utils.ui.ImageUtils
import live.trivia.utils.ui.recyclerView.delgateAdapter.DelegateAdapterItemDefault

class LeaderBoardSubcategoryViewHolder(
    private val leaderBoardViewModel: LeaderBoardViewModel,
    @LayoutRes private val layoutResourceId: Int = R.layout.view_leaderboard_topic_item
) : DelegateAdapterItemDefault<SubCategory>() {

    /**
     * One delegate instance serves every row, so these hold the views of the single tile last
     * marked selected, which the click handler unstyles before styling a new one.
     */
    private var selectedImage: CircleImageView? = null
    private var selectedLabel: TextView? = null

    override fun getLayoutId(): Int = layoutResourceId
    override fun isForViewType(items: List<*>, position: Int): Boolean = true

    override fun bindItem(
        item: SubCategory,
        viewHolder: KViewHolder<SubCategory>
    ) {
        val itemView = viewHolder.containerView
        val image = itemView.findViewById<CircleImageView>(R.id.leaderboard_subcategory_image)
        val label = itemView.findViewById<TextView>(R.id.leaderboard_subcategory_name)

        ImageUtils.loadImage(intoElement = image, url = item.imageUrl, thumbnail = true)
        label.text = item.name
        val viewState = leaderBoardViewModel.selectedSubCategoryState.getState().value as ViewModelStateFactory.State<SubCategory>?
        val isAlreadySelected = viewState?.data?.id == item.id
        if (isAlreadySelected) {
            selectedImage = image
            selectedLabel = label
            setSelected(image = image, label = label, true)
        } else {
            setSelected(image = image, label = label, false)
        }

        itemView.setOnClickListener {
            // With nothing stored yet, both arguments are null and the safe calls in applyStyle
            // make this a no-op.
            setSelected(image = selectedImage, label = selectedLabel, false)
            leaderBoardViewModel.selectSubCategory(item)
            selectedImage = image
            selectedLabel = label
            setSelected(image = image, label = label, true)
        }
    }

    override fun onViewRecycled(holder: KViewHolder<SubCategory>) {}
}

fun setSelected(image:CircleImageView?, label:TextView?, isSelected: Boolean){
    applyStyle(image,label,isSelected)
}

/**
 * Selected tiles get a golden label and a golden border of width 3; unselected ones get a silver
 * label and a dark border of width 1. The colour filter is the same in both states.
 */
private fun applyStyle(image:CircleImageView?, label:TextView?, isSelected: Boolean){
    if (isSelected){
        label?.setTextColor(ContextCompat.getColor(label.context, R.color.colorGoldenYellow))
        image?.setColorFilter(ContextCompat.getColor(image.context,R.color.color_black_with_60))
        image?.context?.let { image.borderColor = ContextCompat.getColor(image.context, R.color.colorGoldenYellow) }
        image?.borderWidth = 3
    }else{
        label?.setTextColor(ContextCompat.getColor(label.context, R.color.color_silver))
        image?.setColorFilter(ContextCompat.getColor(image.context,R.color.color_black_with_60))
        image?.context?.let { image.borderColor = ContextCompat.getColor(image.context, R.color.color_black_with_60) }
        image?.borderWidth = 1
    }
}
