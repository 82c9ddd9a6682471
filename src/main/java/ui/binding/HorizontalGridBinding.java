/*
 * Binds a ConstraintLayout-rooted screen with a back widget, an image, title texts, a container
 * frame, a loading widget and a horizontal grid, exposing eight children as fields. The two
 * inflate overloads differ only in parent and attachment; both end in bind, which resolves each
 * child by ID in a fixed order and builds the binding only when every lookup succeeds, otherwise
 * throwing NullPointerException with the resource name of the first absent view.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.HorizontalGridView;
import androidx.viewbinding.ViewBindings;

import butterknife.R;

import ua.lormelor.androidtv.widget.WidgetBack;
import ua.lormelor.androidtv.widget.WidgetLoading;

public final class HorizontalGridBinding {
  private final ConstraintLayout rootView;

  public final FrameLayout container;

  /**
   * tabs holds the HorizontalGridView found by the last-but-one lookup in bind, passed in as
   * gridView.
   */
  public final HorizontalGridView tabs;

  public final WidgetLoading loading;

  public final WidgetBack back;

  public final ImageView image;

  public final TextView subtitleText;

  public final TextView title;

  /**
   * textView2 is the view found by the second lookup in bind.
   */
  @NonNull
  public final TextView textView2;

  private HorizontalGridBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView subtitleText, @NonNull TextView textView2, @NonNull WidgetBack backButton,
      @NonNull ImageView image, @NonNull FrameLayout container, @NonNull WidgetLoading loading,
      @NonNull HorizontalGridView gridView, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.subtitleText = subtitleText;
    this.textView2 = textView2;
    this.back = backButton;
    this.image = image;
    this.container = container;
    this.loading = loading;
    // Field and parameter names differ here: tabs takes gridView, title takes titleText and back
    // takes backButton.
    this.tabs = gridView;
    this.title = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HorizontalGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate always passes false to the inflater and attaches by hand, so with attachToParent
    // true a null parent throws NullPointerException at addView.
    View root = inflater.inflate(2131624134, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalGridBinding bind(@NonNull View rootView) {
    // Records the ID of each required view before lookup so a missing one can be reported.
    int id;
    missingId: {
      id = 2131427519;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131427520;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = 2131427569;
      WidgetBack backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = 2131427746;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131427915;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131428155;
      WidgetLoading loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = 2131428656;
      HorizontalGridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      // This ID comes from the imported R class constant rather than a numeric literal, so it
      // resolves to whatever value that class defines.
      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only after all eight lookups succeed, so missing views
      // are reported first.
      return new HorizontalGridBinding((ConstraintLayout) rootView, subtitleText, textView2,
          backButton, image, container, loading, gridView, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
