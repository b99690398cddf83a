/*
 * Empty marker interface that scopes Epoxy builder calls for this model.
 */
package live.trivia.navigation.playPopup.triviaMaker.models;

import com.airbnb.epoxy.EpoxyBuildScope;

@EpoxyBuildScope
public interface TwoListTriviaQueryModelBuilder {
}
