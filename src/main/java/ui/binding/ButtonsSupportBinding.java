/*
 * Wraps a FrameLayout-rooted layout and exposes seven of its descendant views as public final
 * fields, so callers reach them without their own findViewById calls. Both inflate overloads end
 * in bind, which looks up each child by resource ID, throws NullPointerException naming the first
 * one absent, and only then passes all views to the private constructor. Instances are immutable
 * and hold the same view objects the layout tree holds.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import butterknife.R;

import ua.lormelor.androidtv.widget.WidgetButton;
import ua.lormelor.androidtv.widget.WidgetSupport;

public final class ButtonsSupportBinding {
  private final FrameLayout rootView;

  public final TextView descriptionText;

  public final WidgetButton favoriteButton;

  public final WidgetButton buttonAddCard;

  public final WidgetButton buttonDisable;

  public final WidgetSupport support;

  public final TextView titleText;

  @NonNull
  public final TextView footerText;

  private ButtonsSupportBinding(@NonNull FrameLayout rootView,
      @NonNull TextView descriptionText, @NonNull WidgetButton favoriteButton,
      @NonNull WidgetButton playButton, @NonNull WidgetButton shareButton,
      @NonNull TextView textView2, @NonNull WidgetSupport support, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.favoriteButton = favoriteButton;
    // buttonAddCard receives the view bound as playButton, found by the third lookup in bind, and
    // buttonDisable receives shareButton, found by the fourth.
    this.buttonAddCard = playButton;
    this.buttonDisable = shareButton;
    // footerText gets the view looked up as textView2, the fifth lookup.
    this.footerText = textView2;
    this.support = support;
    this.titleText = titleText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonsSupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonsSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutParams come from parent while the returned
    // view stays detached; when attachToParent is true the parent must be non-null or addView
    // throws NullPointerException.
    View root = inflater.inflate(2131624052, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonsSupportBinding bind(@NonNull View rootView) {
    // Records the ID of each required view before lookup so a missing one can be reported.
    int id;
    missingId: {
      id = 2131427484;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = 2131427568;
      WidgetButton favoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = 2131427571;
      WidgetButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = 2131427573;
      WidgetButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = 2131427705;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = 2131428636;
      WidgetSupport support = ViewBindings.findChildViewById(rootView, id);
      if (support == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all seven lookups succeed, so a missing view is
      // reported before a wrong root type causes ClassCastException.
      return new ButtonsSupportBinding((FrameLayout) rootView, descriptionText, favoriteButton,
          playButton, shareButton, textView2, support, titleText);
    }
    // id still holds the value set just before the failed lookup, so the message names only the
    // first missing view even if later ones are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
