/*
 * Builds the profile screen's Epoxy list. It starts with a fixed header of general, activities,
 * premium and no-ads banner models, then adds one model per stored container. The containers sit
 * in a shared mutable set: setContainers fills it on Epoxy's background handler, and clicks on
 * pending items shrink it. Both paths lock the set before changing it and then request a rebuild.
 * buildModels copies the set under the same lock before reading it. The package flags and the
 * billing view model come from the constructor, while setContainers sets the lifecycle owner and
 * clear drops it.
 */
package live.trivia.profile

import androidx.lifecycle.LifecycleOwner
import com.airbnb.epoxy.EpoxyAsyncUtil
import com.airbnb.epoxy.EpoxyModel
import live.trivia.billing.BillingViewModel
import live.trivia.entities.ComponentType
import live.trivia.entities.ProfileTriviaResult
import live.trivia.profile.uiComponents.DisableAdsBannerItemModel_
import live.trivia.profile.uiComponents.ProfileGeneralItemModel_
import live.trivia.profile.uiComponents.ProfileTriviaGameResultItemModel_
import live.trivia.profile.uiComponents.UpdateToPremiumBannerItemModel_
import live.trivia.profile.uiComponents.profileActivitiesToCollect.ProfileActivitiesToCollectHorizontalItemModel_
import live.trivia.profile.uiComponents.ugc.ProfileDeclinedUgcItemModel_
import live.trivia.profile.uiComponents.ugc.ProfileLiveUgcItemModel_
import live.trivia.profile.uiComponents.ugc.ProfilePendingUgcItemModel_
import live.trivia.ugc.UgcQueryObject
import live.trivia.utils.ui.epoxy.SorbetAsyncEpoxyController

/**
 * Package selection, restore purchases and dismiss callbacks go to onProfileInnerActions when it
 * is non-null and are dropped otherwise.
 */
class ProfileEpoxyController(
    private val userId: String? = null,
    private var onProfileInnerActions: OnProfileInnerActions? = null,
    private var hasPremiumPackage: Boolean,
    private var hasNoAdsPackage: Boolean,
    private var billingViewModel: BillingViewModel
) :
    SorbetAsyncEpoxyController() {

    /**
     * Passed to both banner models on each build; it stays null until setContainers runs and goes
     * back to null after clear.
     */
    var viewLifecycleOwner: LifecycleOwner? = null

    // Color resource ids
    private val colors: List<Int> = listOf(
        2131099824,
        2131099689,
        2131099823,
        2131099827,
        2131099828,
        2131099690,
        2131099691,
        2131099691,
        2131099689,
        2131099822,
    )
    /**
     * Shared by the background handler, click callbacks and buildModels, so every access in this
     * class is wrapped in synchronized on the set itself. Adding a container equal to one already
     * present does not create a second entry.
     */
    var containers: MutableSet<ComponentType> =  mutableSetOf()

    /**
     * Linear scan by Epoxy id that returns the index of the first model whose id equals the given
     * model's id. For example, ids [5, 9, 9] with a model of id 9 give 1. It throws
     * IllegalArgumentException when no id matches, including on an empty list.
     */
    private fun findPositionOfDuplicate(
        models: List<EpoxyModel<*>>,
        duplicateModel: EpoxyModel<*>
    ): Int {
        models.forEachIndexed { index, epoxyModel ->
            if (epoxyModel.id() == duplicateModel.id()) {
                return index
            }
        }
        throw IllegalArgumentException("No duplicates in list")
    }

    private fun triviaGameItem(index: Int, triviaGameContainer: ComponentType) {
        // Checked cast that throws ClassCastException if a container of type trivia_game_result is
        // not a ProfileTriviaResult.
        triviaGameContainer as ProfileTriviaResult
        val profileTriviaGameResultItem = ProfileTriviaGameResultItemModel_()
        // A null id falls back to the empty string, and the list index is mixed into the Epoxy id,
        // so two results sharing an id still get distinct models.
        profileTriviaGameResultItem.id(triviaGameContainer.id ?: "", index.toLong())
        profileTriviaGameResultItem.userId(userId)
        profileTriviaGameResultItem.triviaGame(triviaGameContainer)
        add(profileTriviaGameResultItem)
    }

    private fun ugcDeclined(index: Int, ugcQueryObject: UgcQueryObject) {
        val profileDeclinedUgcItem = ProfileDeclinedUgcItemModel_()
        profileDeclinedUgcItem.id(ugcQueryObject.component ?: "", index.toLong())
        profileDeclinedUgcItem.ugcQuery(ugcQueryObject)
        add(profileDeclinedUgcItem)
    }

    private fun ugcLive(index: Int, ugcQueryObject: UgcQueryObject) {
        val profileLiveUgcItem = ProfileLiveUgcItemModel_()
        profileLiveUgcItem.id(ugcQueryObject.component ?: "", index.toLong())
        profileLiveUgcItem.ugcQuery(ugcQueryObject)
        add(profileLiveUgcItem)
    }

    private fun ugcPending(index: Int, ugcQueryObject: UgcQueryObject) {
        val profilePendingUgcItem = ProfilePendingUgcItemModel_()
        profilePendingUgcItem.id(ugcQueryObject.component ?: "", index.toLong())
        profilePendingUgcItem.ugcQuery(ugcQueryObject)
        // A click removes this container from the shared set under its lock and then rebuilds, so
        // the pending item leaves the list; without the rebuild the set would change but the
        // screen would not.
        profilePendingUgcItem.clickAction {
            synchronized(containers) { containers.remove(ugcQueryObject) }
            requestModelBuild()
        }
        add(profilePendingUgcItem)
    }

    override fun buildModels() {
        // Takes a snapshot under the lock so background additions from setContainers cannot change
        // the collection while it is iterated below.
        val containers = synchronized(this.containers) { this.containers.toList() }
        val favourites = containers.firstOrNull { it.type == "favourites" }
        val myFriends = containers.firstOrNull { it.type == "myFriends" }
        val profileActivities = containers.firstOrNull { it.type == "activitiesToCollect" }

        val profileGeneralItem = ProfileGeneralItemModel_()
        // Header models use fixed ids near Long.MAX_VALUE so they keep a stable identity across
        // rebuilds and stay apart from container models, whose ids are built from a string and a
        // list index.
        profileGeneralItem.id(Long.MAX_VALUE)
        profileGeneralItem.onValueChanged { value ->
            onProfileInnerActions?.onPackageSelected(value)
        }
        profileGeneralItem.onClick {
            onProfileInnerActions?.onRestorePurchases()
        }
        add(profileGeneralItem)

        val profileActivitiesToCollectItem = ProfileActivitiesToCollectHorizontalItemModel_()
        profileActivitiesToCollectItem.id("profileActivities", Long.MAX_VALUE - 1)
        add(profileActivitiesToCollectItem)

        val updateToPremiumBannerItem = UpdateToPremiumBannerItemModel_()
        updateToPremiumBannerItem.id("updateToPremiumBannerItem", Long.MAX_VALUE - 4)
        updateToPremiumBannerItem.onClick {
            onProfileInnerActions?.onDismiss()
        }
        updateToPremiumBannerItem.visible(hasPremiumPackage)
        updateToPremiumBannerItem.lifecycleOwner(viewLifecycleOwner)
        updateToPremiumBannerItem.billingViewModel(billingViewModel)
        add(updateToPremiumBannerItem)

        val disableAdsBannerItem = DisableAdsBannerItemModel_()
        disableAdsBannerItem.id("disableAdsBannerItem", Long.MAX_VALUE - 3)
        disableAdsBannerItem.setOnClickAction {
            onProfileInnerActions?.onRestorePurchases()
        }
        // Shown as purchased when either the no-ads or the premium package is owned.
        disableAdsBannerItem.setPurchased(hasNoAdsPackage || hasPremiumPackage)
        disableAdsBannerItem.setViewLifecycleOwner(viewLifecycleOwner)
        disableAdsBannerItem.billingViewModel(billingViewModel)
        add(disableAdsBannerItem)

        // The index is the position in the snapshot and becomes part of each container model's id;
        // a container whose type matches neither branch adds no model.
        containers.forEachIndexed { index, it ->
            when (it.type) {
                "ugc" -> {
                    val ugcQueryObject = it as UgcQueryObject
                    // PENDING, DECLINED and LIVE each add one model; any other status adds none.
                    if (ugcQueryObject.status == "PENDING") {
                        ugcPending(index, ugcQueryObject)
                    }
                    if (ugcQueryObject.status == "DECLINED") {
                        ugcDeclined(index, ugcQueryObject)
                    } else if (ugcQueryObject.status == "LIVE") {
                        ugcLive(index, ugcQueryObject)
                    }
                }
               "trivia_game_result" -> triviaGameItem(index, it)
            }
        }
    }

    fun clear() {
        viewLifecycleOwner = null
    }

    /**
     * The callback runs at once on the calling thread, before the posted block has added the data,
     * so it cannot rely on the new containers being built yet. A null list leaves the set
     * unchanged but still requests a rebuild, and this method appends data rather than replacing
     * earlier containers.
     */
    fun setContainers(viewLifecycleOwner: LifecycleOwner, data: List<ComponentType>?, callback: () -> Unit) {
        this.viewLifecycleOwner = viewLifecycleOwner
        // Containers are updated on Epoxy's background handler before the rebuild
        EpoxyAsyncUtil.getAsyncBackgroundHandler().post {
            data?.let { synchronized(containers) { containers.addAll(it) } }
            requestModelBuild()
        }
        callback()
    }

}
