/*
 * Chainable setters for the pending-item row model: a keyed id, the UgcQueryObject it shows and a
 * no-argument callback, each returning the builder.
 */
package live.trivia.profile.uiComponents.ugc;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyBuildScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import live.trivia.ugc.UgcQueryObject;

/**
 * Generated builder interface for {@link ProfilePendingUgcItemModel}
 */
@EpoxyBuildScope
public interface ProfilePendingUgcItemModelBuilder {

     ProfilePendingUgcItemModelBuilder keyedId(@Nullable CharSequence key, long id);

     /**
      * Function0<Unit> is how a Kotlin no-argument lambda with no result appears to Java.
      */
     ProfilePendingUgcItemModelBuilder clickAction(Function0<Unit> clickAction);

     ProfilePendingUgcItemModelBuilder ugcQuery(UgcQueryObject ugcQuery);

}
