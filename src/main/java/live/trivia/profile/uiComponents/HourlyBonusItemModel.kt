/*
 * Epoxy model for the profile's hourly bonus row, which hands the row's root container to an
 * injected HourlyBonusNew that fills and runs it. The holder caches the context and container once
 * per view. Bind initializes the bonus view, and unbind removes its counter observer so a recycled
 * row stops reacting to the counter.
 */
package live.trivia.profile.uiComponents

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import live.trivia.R
import live.trivia.miscellanoues.HourlyBonusNew
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@EpoxyModelClass
abstract class HourlyBonusItemModel : EpoxyModelWithHolder<HourlyBonusItemModel.HourlyBonus>(), KoinComponent {

    override fun getDefaultLayout(): Int = R.layout.profile_hourly_item

    @EpoxyAttribute
    lateinit var subtitle: String

    /**
     * Resolved lazily through Koin on first access, so the bonus helper is built during the first
     * bind.
     */
    val hourlyBonusNew: HourlyBonusNew by inject()

    override fun bind(holder: HourlyBonus) {
        super.bind(holder)
        hourlyBonusNew.initialize(holder.context, holder.mainContainer)
    }

    override fun unbind(holder: HourlyBonus) {
        super.unbind(holder)
        hourlyBonusNew.removeCounterObserver()
    }

    class HourlyBonus : EpoxyHolder() {
        lateinit var context: Context
        lateinit var mainContainer: ConstraintLayout

        override fun bindView(itemView: View) {
            context = itemView.context
            mainContainer = itemView.findViewById(R.id.main_container)
        }
    }

}
