/*
 * Shows an Epoxy banner for the hints pack, with a picture, a buy button and an ownership-driven
 * label. The holder caches the root container and `Context` when Epoxy creates the view. Each bind
 * does three things in order: it attaches the tap handler, loads a fixed image into `imageView`,
 * and, only when `lifecycleOwner` and `billingViewModel` are both set, observes `hintsOrPremium`
 * to switch the button between owned and buy states.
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
import com.makeramen.roundedimageview.RoundedImageView
import live.trivia.R
import live.trivia.billing.BillingViewModel
import live.trivia.utils.ui.ImageUtils
import live.trivia.utils.ui.setSafeOnClickListener
import org.koin.core.component.KoinComponent

@EpoxyModelClass(layout = R.layout.list_item_hints_pack_banner)
abstract class HintsPackBannerItemModel : EpoxyModelWithHolder<HintsPackBannerItemModel.DisableAds>(),
    KoinComponent {

    /**
     * Called for each tap on `btnBuy`; null means taps are ignored.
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
        // The safe call skips image loading when the layout has no `imageView`. When present,
        // `ImageUtils.loadImage` is given the same fixed address on every bind.
        holder.mainContainer.findViewById<RoundedImageView>(R.id.imageView)?.let {
            ImageUtils.loadImage(
                it, "http://media.example/image/upload/Avatars/Done/14.Albert-Einstein.jpg"
            )
        }
        // Nothing is observed if the owner, the view model or its `hintsOrPremium` is null. In
        // that case the button keeps the layout's state.
        lifecycleOwner?.let { owner ->
            billingViewModel?.let {
                it.hintsOrPremium?.observe(owner) { isOwned ->
                    if (isOwned) {
                        // An owned value disables the button and shows the owned string. Otherwise
                        // the button is re-enabled with the `state_hint` string, so a change back
                        // to false restores it.
                        holder.mainContainer.findViewById<Button>(R.id.btnBuy).apply {
                            isEnabled = false
                            text = holder.context.getString(R.string.state_owned)
                        }
                    } else {
                        holder.mainContainer.findViewById<Button>(R.id.btnBuy).apply {
                            isEnabled = true
                            text = holder.context.getString(R.string.state_hint)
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
         * Epoxy runs this once per created view. The lateinit `mainContainer` and `context` used
         * in `bind` are only valid after it.
         */
        override fun bindView(itemView: View) {
            context = itemView.context
            mainContainer = itemView.findViewById(R.id.mainContainer)
        }
    }

}
