/*
 * Shows sub-categories as tiles bound by SubCategoryViewHolder, and gives each holder the view
 * model, the premium flag and the purchased ids. setSubCategories replaces the whole list and
 * redraws it. The premium and purchase setters only store the new values, so holders created
 * earlier keep the values they were built with.
 */
package live.trivia.triviaGame.triviaSelection

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import live.trivia.R
import live.trivia.entities.SubCategory
import live.trivia.triviaGame.triviaMaker.TriviaGameViewModel

class SubCategoryRVAdapter(
    private val viewModel: TriviaGameViewModel,
    private var hasPremiumPackage: Boolean,
    private var subCategoriesPurchased: List<String>
) :
    RecyclerView.Adapter<SubCategoryViewHolder>() {

    private val subCategories = arrayListOf<SubCategory>()

    override fun getItemCount() = subCategories.size

    override fun onBindViewHolder(holder: SubCategoryViewHolder, position: Int) {
        holder.bind(subCategories[position], position, viewModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubCategoryViewHolder {
        // Inflating without a parent means layout parameters set on the item's root are ignored.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.sub_category_item, null)

        return SubCategoryViewHolder(view, hasPremiumPackage, subCategoriesPurchased)
    }

    /**
     * A null list leaves the adapter empty.
     */
    fun setSubCategories(list: List<SubCategory>?) {
        subCategories.clear()
        list?.let {
            subCategories.addAll(list)
        }

        notifyDataSetChanged()
    }

    fun setHasPremiumPackage(isPremium: Boolean) {
        hasPremiumPackage = isPremium
    }

    fun setSubCategoriesPurchased(itemsPurchased: List<String>) {
        subCategoriesPurchased = itemsPurchased
    }
}
