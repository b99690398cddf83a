/*
 * Chainable setters for the live-item row model: a keyed id and the UgcQueryObject it shows, each
 * returning the builder for further calls.
 */
package live.trivia.profile.uiComponents.ugc;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyBuildScope;

import live.trivia.ugc.UgcQueryObject;

/**
 * Generated builder interface for {@link ProfileLiveUgcItemModel}
 */
@EpoxyBuildScope
public interface ProfileLiveUgcItemModelBuilder {

     ProfileLiveUgcItemModelBuilder keyedId(@Nullable CharSequence key, long id);

     ProfileLiveUgcItemModelBuilder ugcQuery(UgcQueryObject ugcQuery);

}
