/*
 * Gives `ModelCollector` builder functions for the avatars-pack, hints-pack, hourly-bonus and
 * upgrade-to-premium items. Each function creates the matching underscore-suffixed model,
 * configures it through that model's builder interface, and adds it to the collector.
 */
package live.trivia.profile.uiComponents

import com.airbnb.epoxy.ModelCollector
import kotlin.Unit

/**
 * Inline with a receiver lambda: the caller's block sets attributes on the fresh model and
 * finishes before `add` receives it.
 */
inline fun ModelCollector.avatarsPackBannerItem(modelInitializer: AvatarsPackBannerItemModelBuilder.() -> Unit) {
    add(
        AvatarsPackBannerItemModel_().apply {
            modelInitializer()
        }
    )
}

inline fun ModelCollector.hintsPackBannerItem(modelInitializer: HintsPackBannerItemModelBuilder.() -> Unit) {
    add(
        HintsPackBannerItemModel_().apply {
            modelInitializer()
        }
    )
}

inline fun ModelCollector.hourlyBonusItem(modelInitializer: HourlyBonusItemModelBuilder.() -> Unit) {
    add(
        HourlyBonusItemModel_().apply {
            modelInitializer()
        }
    )
}

inline fun ModelCollector.updateToPremiumBannerItem(modelInitializer: UpdateToPremiumBannerItemModelBuilder.() -> Unit) {
    add(
        UpdateToPremiumBannerItemModel_().apply {
            modelInitializer()
        }
    )
}

// EPOXY_BUILDER_DIVIDER

// EPOXY_BUILDER_HOOKS_PLACEHOLDER
