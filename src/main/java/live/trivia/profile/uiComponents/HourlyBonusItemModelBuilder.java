/*
 * Declares one chainable setter, taking a nullable title and a long, for configuring the hourly
 * bonus list item.
 */
package live.trivia.profile.uiComponents;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyBuildScope;

@EpoxyBuildScope
public interface HourlyBonusItemModelBuilder {

    HourlyBonusItemModelBuilder setTitle(
        @Nullable
        CharSequence title,
        long titleChanged
    );

}
