/*
 * Renders an Epoxy list banner whose buy button passes taps to `onClick` and shows whether the
 * avatars product is owned. When Epoxy creates the view, the holder caches the root container and
 * a `Context`. On each bind, the model wires the click handler. Then, if `lifecycleOwner` and
 * `billingViewModel` are both set, it observes the view model's `avatarsOrPremium` under that
 * owner and updates the same `btnBuy` button on each value.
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

@EpoxyModelClass(layout = R.layout.list_item_avatars_pack_banner)
abstract class AvatarsPackBannerItemModel : EpoxyModelWithHolder<AvatarsPackBannerItemModel.DisableAds>(),
    KoinComponent {

    /**
     * Runs on each buy-button tap; when null, a tap does nothing.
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
        // If `lifecycleOwner`, `billingViewModel` or `avatarsOrPremium` is null, no observer is
        // attached and the button keeps the text and enabled state from the layout.
        lifecycleOwner?.let { owner ->
            billingViewModel?.let {
                it.avatarsOrPremium?.observe(owner) { isOwned ->
                    if (isOwned) {
                        // True means owned: the button is disabled and shows the owned label.
                        // False re-enables it with the avatars-pack buy label.
                        holder.mainContainer.findViewById<Button>(R.id.btnBuy).apply {
                            isEnabled = false
                            text = holder.context.getString(R.string.state_owned)
                        }
                    } else {
                        holder.mainContainer.findViewById<Button>(R.id.btnBuy).apply {
                            isEnabled = true
                            text = holder.context.getString(R.string.avatars_pack_buy)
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
         * Epoxy calls this when the item view is created. `bind` reads the lateinit
         * `mainContainer` and `context`, so it relies on this running first.
         */
        override fun bindView(itemView: View) {
            context = itemView.context
            mainContainer = itemView.findViewById(R.id.mainContainer)
        }
    }

}
