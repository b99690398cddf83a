package live.trivia.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Splash screen
 */
public final class SplashScreenBinding implements ViewBinding {

}
