/*
 * Declares the toolbar layout's binding as nineteen public final view fields. It has no bindable
 * variables, setters or inflate methods, so a subclass must locate the views and pass them to the
 * constructor. Each field is assigned once and never changes, so callers can keep references to
 * these views for as long as the binding lives.
 */
package live.trivia.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;

public abstract class ToolbarBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final TextView titleText;

  /**
   * Typed as a plain View, so only generic View calls apply without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final RoundedImageView avatarImage;

  @NonNull
  public final AppCompatImageView logoImage;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final LinearLayout leftContainer;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView countText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout rightContainer;

  @NonNull
  public final TextView menuText;

  @NonNull
  public final ConstraintLayout actionLayout;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView badgeText;

  /**
   * Parameters arrive in a fixed order that every caller must follow. Swapping two of the same
   * type, such as the two Guidelines or two of the TextViews, still compiles but wires the wrong
   * view to a field.
   */
  protected ToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backImage, ConstraintLayout contentLayout, Guideline startGuideline,
      Guideline endGuideline, TextView titleText, View divider, RoundedImageView avatarImage,
      AppCompatImageView logoImage, View bottomDivider, LinearLayout leftContainer,
      TextView subtitleText, ProgressBar progressBar, TextView countText, Toolbar toolbar,
      LinearLayout rightContainer, TextView menuText, ConstraintLayout actionLayout,
      TextView labelText, TextView badgeText) {
    // The base class is set up before any field is assigned. _localFieldCount is the number of
    // observable variables the subclass will register.
    super(_bindingComponent, _root, _localFieldCount);
    this.backImage = backImage;
    this.contentLayout = contentLayout;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.titleText = titleText;
    this.divider = divider;
    this.avatarImage = avatarImage;
    this.logoImage = logoImage;
    this.bottomDivider = bottomDivider;
    this.leftContainer = leftContainer;
    this.subtitleText = subtitleText;
    this.progressBar = progressBar;
    this.countText = countText;
    this.toolbar = toolbar;
    this.rightContainer = rightContainer;
    this.menuText = menuText;
    this.actionLayout = actionLayout;
    this.labelText = labelText;
    this.badgeText = badgeText;
  }
}
