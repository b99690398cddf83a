/*
 * Declares the chainable setters for a trivia result item: a two-part id from text and number, the
 * result entity and a user id.
 */
package live.trivia.profile.uiComponents;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyBuildScope;

import live.trivia.entities.ProfileTriviaResult;

@EpoxyBuildScope
public interface ProfileTriviaGameResultItemModelBuilder {
  /**
   * Despite its name, the text argument goes into the item's id together with the number.
   */
  ProfileTriviaGameResultItemModelBuilder text(@Nullable CharSequence text, long id);

  ProfileTriviaGameResultItemModelBuilder triviaGame(ProfileTriviaResult triviaGameClass);

  ProfileTriviaGameResultItemModelBuilder userId(String userId);
}
