/*
 * An empty builder interface, marked with Epoxy's build-scope annotation, that declares no
 * methods.
 */
package live.trivia.triviaGame.triviaMaker.models;

import com.airbnb.epoxy.EpoxyBuildScope;

@EpoxyBuildScope
public interface ThreeCardsTriviaQueryModelBuilder {

}
