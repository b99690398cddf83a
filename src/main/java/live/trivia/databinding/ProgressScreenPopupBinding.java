package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * No child views are declared, so callers get no handles.
 */
public final class ProgressScreenPopupBinding implements ViewBinding {

}
