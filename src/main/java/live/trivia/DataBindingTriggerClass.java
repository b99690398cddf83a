/*
 * Carries the @BindingBuildInfo annotation and has no members.
 */
package live.trivia;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingTriggerClass {
}
