package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * pop-up with message that there is not connection
 */
public final class NoConnectionPopUpBinding implements ViewBinding {

}
