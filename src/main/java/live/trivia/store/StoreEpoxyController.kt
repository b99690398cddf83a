/*
 * Builds the store screen from four Epoxy models: a premium upgrade banner, hints and avatars pack
 * banners, and an hourly bonus item. Banner taps go to the optional OnStoreInnerActions listener,
 * and the package flags given at construction decide visibility and purchased state. setContainers
 * stores the lifecycle owner the three banners receive, then requests a rebuild on Epoxy's
 * background handler; clear drops that owner.
 */
package live.trivia.store

import androidx.lifecycle.LifecycleOwner
import com.airbnb.epoxy.EpoxyAsyncUtil
import live.trivia.R
import live.trivia.billing.BillingViewModel
import live.trivia.entities.ComponentType
import live.trivia.profile.uiComponents.avatarsPackBannerItem
import live.trivia.profile.uiComponents.hintsPackBannerItem
import live.trivia.profile.uiComponents.hourlyBonusItem
import live.trivia.profile.uiComponents.updateToPremiumBannerItem
import live.trivia.utils.ui.epoxy.SorbetAsyncEpoxyController

class StoreEpoxyController constructor(
    private val userId: String? = null,
    private var onStoreInnerActions: OnStoreInnerActions? = null,
    private var hasPremiumPackage: Boolean,
    private var hasNoAdsPackage: Boolean,
    private var billingViewModel: BillingViewModel
) : SorbetAsyncEpoxyController() {
    var viewLifecycleOwner: LifecycleOwner? = null
    /**
     * Filled by setContainers; being a set it collapses duplicates, and each call adds to it
     * without clearing what is already there.
     */
    var containers: MutableSet<ComponentType> = mutableSetOf()
    private var colors = listOf(
        R.color.color1,
        R.color.colorPrimary,
        R.color.color_level_0,
        R.color.color_level_2,
        R.color.color_level_3,
        R.color.colorToolbar,
        R.color.tags_background,
        R.color.tags_background,
        R.color.colorPrimary,
        R.color.color_gold
    )

    override fun buildModels() {
        updateToPremiumBannerItem {
            id("updateToPremiumBannerItem", Long.MAX_VALUE - 4)
            onClick { this@StoreEpoxyController.onStoreInnerActions?.onUpdateToPremiumClick() }
            visible(this@StoreEpoxyController.hasPremiumPackage)
            lifecycleOwner(this@StoreEpoxyController.viewLifecycleOwner)
            billingViewModel(this@StoreEpoxyController.billingViewModel)
        }
        hintsPackBannerItem {
            setTitle("hintsPackBannerItem", Long.MAX_VALUE - 3)
            setOnClickAction { this@StoreEpoxyController.onStoreInnerActions?.onHintsPackClick() }
            // The pack banners count as purchased when either the no-ads or the premium flag is
            // true.
            setPurchased(this@StoreEpoxyController.hasNoAdsPackage || this@StoreEpoxyController.hasPremiumPackage)
            setViewLifecycleOwner(this@StoreEpoxyController.viewLifecycleOwner)
            billingViewModel(this@StoreEpoxyController.billingViewModel)
        }
        avatarsPackBannerItem {
            setTitle("avatarsPackBannerItem", Long.MAX_VALUE - 3)
            setOnClickAction { this@StoreEpoxyController.onStoreInnerActions?.onAvatarsPackClick() }
            setPurchased(this@StoreEpoxyController.hasNoAdsPackage || this@StoreEpoxyController.hasPremiumPackage)
            setViewLifecycleOwner(this@StoreEpoxyController.viewLifecycleOwner)
            billingViewModel(this@StoreEpoxyController.billingViewModel)
        }
        hourlyBonusItem {
            setTitle("hourlyBonus", Long.MAX_VALUE - 2)
        }
    }

    /**
     * Drops the stored lifecycle owner, so banners built after this receive null until
     * setContainers supplies a new one.
     */
    fun clear() {
        viewLifecycleOwner = null
    }

    fun setContainers(
        viewLifecycleOwner: LifecycleOwner,
        data: List<ComponentType>?,
        callback: () -> Unit
    ) {
        // Assigned synchronously, before the post below, so the rebuild it triggers already passes
        // this owner to the banners.
        this.viewLifecycleOwner = viewLifecycleOwner
        EpoxyAsyncUtil.getAsyncBackgroundHandler().post {
            data?.let {
                containers.addAll(data)
            }
            requestModelBuild()
        }
        // Runs at once, before the posted block adds data or requests a rebuild, so the caller
        // cannot rely on updated models here.
        callback()
    }
}
