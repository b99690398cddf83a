package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no view fields, so no child view is reachable through it.
 */
public final class MissionsDailyPopupMissionItemBinding implements ViewBinding {

}
