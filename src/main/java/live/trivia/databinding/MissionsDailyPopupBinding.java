package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Missions
 */
public final class MissionsDailyPopupBinding implements ViewBinding {

}
