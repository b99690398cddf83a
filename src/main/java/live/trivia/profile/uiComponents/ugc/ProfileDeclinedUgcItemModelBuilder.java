/*
 * Chainable setters for the declined-item row model: each returns the builder, so keyedId(...) and
 * ugcQuery(...) can be strung together before the row is added.
 */
package live.trivia.profile.uiComponents.ugc;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyBuildScope;

import live.trivia.ugc.UgcQueryObject;

/**
 * Generated builder interface for {@link ProfileDeclinedUgcItemModel}
 */
@EpoxyBuildScope
public interface ProfileDeclinedUgcItemModelBuilder {

     ProfileDeclinedUgcItemModelBuilder keyedId(@Nullable CharSequence key, long id);

     ProfileDeclinedUgcItemModelBuilder ugcQuery(UgcQueryObject ugcQuery);

}
