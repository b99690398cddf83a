/*
 * Declares the chained builder call that sets a model id from a key and a long.
 */
package live.trivia.profile.uiComponents.profileActivitiesToCollect;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyBuildScope;

@EpoxyBuildScope
public interface ProfileActivitiesToCollectHorizontalItemModelBuilder {
    ProfileActivitiesToCollectHorizontalItemModelBuilder id(@Nullable CharSequence key, long userId);

}
