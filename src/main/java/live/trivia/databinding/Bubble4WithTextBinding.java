package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Implements ViewBinding and declares no fields or methods of its own.
 */
public final class Bubble4WithTextBinding implements ViewBinding {
}
