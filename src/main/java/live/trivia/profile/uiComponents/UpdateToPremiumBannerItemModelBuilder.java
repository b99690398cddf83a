/*
 * Declares the chainable setters for a premium upgrade banner: a two-part id, its visibility, a
 * click callback, a billing view model and a lifecycle owner.
 */
package live.trivia.profile.uiComponents;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.epoxy.EpoxyBuildScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import live.trivia.billing.BillingViewModel;

@EpoxyBuildScope
public interface UpdateToPremiumBannerItemModelBuilder {
  UpdateToPremiumBannerItemModelBuilder id(@Nullable CharSequence key, long secondaryKey);

  UpdateToPremiumBannerItemModelBuilder visible(boolean isVisibleBanner);

  UpdateToPremiumBannerItemModelBuilder onClick(@org.jetbrains.annotations.Nullable Function0<Unit> onClick);

  /**
   * Accepts null for both the billing model and the lifecycle owner below.
   */
  UpdateToPremiumBannerItemModelBuilder billingViewModel(@org.jetbrains.annotations.Nullable BillingViewModel billingModel);

  UpdateToPremiumBannerItemModelBuilder lifecycleOwner(@org.jetbrains.annotations.Nullable LifecycleOwner lifecycleOwner);
}
