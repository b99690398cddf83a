/*
 * Shows an Epoxy banner for the no-ads purchase. Its buy button forwards taps to `onClick`, and
 * its label and enabled state follow the billing view model's `noAdsOrPremium` value. The holder
 * caches the root container and `Context` once per view. On each bind, the click handler is
 * attached first. Ownership observation starts only when both `lifecycleOwner` and
 * `billingViewModel` have been supplied.
 */
package live.trivia.profile.uiComponents

import android.content.Context
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import live.trivia.R
import live.trivia.billing.BillingViewModel
import live.trivia.utils.ui.setSafeOnClickListener
import org.koin.core.component.KoinComponent

@EpoxyModelClass(layout = R.layout.list_item_disable_ads_banner)
abstract class DisableAdsBannerItemModel : EpoxyModelWithHolder<DisableAdsBannerItemModel.DisableAds>(), KoinComponent {

    /**
     * Invoked on every tap of `btnBuy`; a null value leaves taps without effect.
     */
    @EpoxyAttribute
    var onClick: (() -> Unit)? = null

    @EpoxyAttribute
    var isSelected: Boolean = false

    @EpoxyAttribute
    var billingViewModel: BillingViewModel? = null

    @EpoxyAttribute
    var lifecycleOwner: LifecycleOwner? = null


    override fun bind(holder: DisableAds) {
        super.bind(holder)
        val button = holder.mainContainer.findViewById<View>(R.id.btnBuy)
        button.setSafeOnClickListener {
            onClick?.invoke()
        }
        // The observer is tied to the given owner's lifecycle. If either dependency or
        // `noAdsOrPremium` is null, the button is never updated from billing state.
        lifecycleOwner?.let { owner ->
            billingViewModel?.let {
                it.noAdsOrPremium?.observe(owner) { isOwned ->
                    if (isOwned) {
                        // When owned, the button is disabled so it cannot be tapped again, and
                        // shows the owned text. When not owned, it is enabled with the
                        // `state_common` text.
                        holder.mainContainer.findViewById<Button>(R.id.btnBuy).apply {
                            isEnabled = false
                            text = holder.context.getString(R.string.state_owned)
                        }
                    } else {
                        holder.mainContainer.findViewById<Button>(R.id.btnBuy).apply {
                            isEnabled = true
                            text = holder.context.getString(R.string.state_common)
                        }
                    }
                }
            }
        }
    }

    override fun unbind(holder: DisableAds) {
        super.unbind(holder)
    }

    class DisableAds : EpoxyHolder() {
        lateinit var mainContainer: ConstraintLayout
        lateinit var context: Context
        /**
         * Runs before any `bind`, filling the lateinit fields that `bind` dereferences.
         */
        override fun bindView(itemView: View) {
            context = itemView.context
            mainContainer = itemView.findViewById(R.id.mainContainer)
        }
    }

}
