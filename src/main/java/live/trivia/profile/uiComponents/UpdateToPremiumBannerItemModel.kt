/*
 * Shows a banner that invites the user to upgrade to premium. Bind routes clicks on the upgrade
 * button to clickAction. When both lifecycleOwner and billingViewModel are set, bind also observes
 * premiumPackage so the button can switch between a loading state and its normal label.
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

@EpoxyModelClass(layout = R.layout.profile_update_to_premium_banner_layout)
abstract class UpdateToPremiumBannerItemModel
    : EpoxyModelWithHolder<UpdateToPremiumBannerItemModel.UpdateToPremium>() , KoinComponent{

    @EpoxyAttribute
    var clickAction: (() -> Unit)? = null

    @EpoxyAttribute
    var isLoading: Boolean = false

    @EpoxyAttribute
    var billingViewModel: BillingViewModel? = null

    @EpoxyAttribute
    var lifecycleOwner: LifecycleOwner? = null

    override fun bind(holder: UpdateToPremium) {
        super.bind(holder)
        // The button is looked up inside mainContainer on each bind. Clicks do nothing while
        // clickAction is null.
        holder.mainContainer.findViewById<View>(R.id.update_to_premium_button).setSafeOnClickListener {
            clickAction?.invoke()
        }

        // The observer is registered only when both values are present, and observe ties it to
        // lifecycleOwner's lifecycle.
        if (lifecycleOwner != null && billingViewModel != null) {
            billingViewModel?.premiumPackage?.observe(lifecycleOwner!!) { buttonLoading ->
                holder.mainContainer.findViewById<Button>(R.id.update_to_premium_button).run {
                    // A true value means loading: the button is disabled and shows the loading
                    // string. A false value enables it again and restores the upgrade label.
                    this.isEnabled = !buttonLoading
                    this.text = if (buttonLoading) holder.context.getString(R.string.loading) else holder.context.getString(R.string.update_to_premium)
                }
            }
        }
    }

    override fun unbind(holder: UpdateToPremium) {
        super.unbind(holder)
    }

    class UpdateToPremium: EpoxyHolder() {
        lateinit var context: Context
        lateinit var mainContainer: ConstraintLayout

        override fun bindView(itemView: View) {
            with(itemView) {
                this@UpdateToPremium.context = this.context
                // mainContainer is the banner root with the id profile_premium_banner, and the
                // button is found inside it.
                mainContainer = findViewById(R.id.profile_premium_banner)
            }
        }
    }

}
