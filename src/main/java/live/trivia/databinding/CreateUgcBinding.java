package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Implements ViewBinding and declares no fields or methods of its own.
 */
public final class CreateUgcBinding implements ViewBinding {
}
