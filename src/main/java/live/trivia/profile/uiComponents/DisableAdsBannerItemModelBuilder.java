/*
 * Declares the chainable setters for configuring the disable-ads banner list item; each setter
 * returns the builder so calls can follow one another in a single expression.
 */
package live.trivia.profile.uiComponents;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.epoxy.EpoxyBuildScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import live.trivia.billing.BillingViewModel;

@EpoxyBuildScope
public interface DisableAdsBannerItemModelBuilder {

    /**
     * In the implementing model, the title and the number are used only to derive the model's id.
     */
    DisableAdsBannerItemModelBuilder setTitle(
        @Nullable
        CharSequence title,
        long hintsQuantity
    );

    DisableAdsBannerItemModelBuilder billingViewModel(
        @org.jetbrains.annotations.Nullable
        BillingViewModel billingViewModel
    );

    /**
     * The implementing model stores this value as its selected flag.
     */
    DisableAdsBannerItemModelBuilder setPurchased(
        boolean purchased
    );

    DisableAdsBannerItemModelBuilder setViewLifecycleOwner(@org.jetbrains.annotations.Nullable LifecycleOwner viewLifecycleOwner);

    DisableAdsBannerItemModelBuilder setOnClickAction(
        @org.jetbrains.annotations.Nullable
        Function0<Unit> listener
    );

}
