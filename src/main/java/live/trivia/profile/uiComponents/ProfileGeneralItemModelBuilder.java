/*
 * Declares the chainable setters for a profile item: its id, a callback taking a string and a
 * no-argument click callback.
 */
package live.trivia.profile.uiComponents;

import com.airbnb.epoxy.EpoxyBuildScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

@EpoxyBuildScope
public interface ProfileGeneralItemModelBuilder {
  ProfileGeneralItemModelBuilder withId(long id);

  /**
   * The callback may be null, which leaves the item without a value handler.
   */
  ProfileGeneralItemModelBuilder onValueChanged(@Nullable Function1<? super String,
      Unit> function);

  ProfileGeneralItemModelBuilder onClick(@Nullable Function0<Unit> function);
}
