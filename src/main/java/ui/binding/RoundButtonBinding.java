/*
 * Binds a ConstraintLayout-rooted layout with buttons, a back widget, a support widget, a loading
 * widget, an image, a Group and several text views, giving each a public final field. bind
 * resolves the eleven children in a fixed order, reports the first missing one through
 * NullPointerException with its resource name, and passes them to the constructor, which maps the
 * lookup names onto differently named fields. Both inflate overloads end in bind.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import me.zhanghai.android.materialprogressbar.R;

import ua.lormelor.androidtv.widget.WidgetBack;
import ua.lormelor.androidtv.widget.WidgetButton;
import ua.lormelor.androidtv.widget.WidgetLoading;
import ua.lormelor.androidtv.widget.WidgetRoundButton;
import ua.lormelor.androidtv.widget.WidgetSupport;

public final class RoundButtonBinding {
  private final ConstraintLayout rootView;

  public final WidgetButton button;

  public final WidgetLoading loading;

  public final ImageView image;

  public final WidgetRoundButton buttonInfo;

  /**
   * groupUi holds the constraint Group found by the seventh lookup; a Group is a helper that sets
   * the visibility of the views it references rather than drawing content itself.
   */
  public final Group groupUi;

  public final TextView footerText;

  public final TextView titleText;

  public final TextView description;

  public final WidgetBack backButton;

  public final WidgetSupport support;

  /**
   * Every field here, annotated or not, is non-null after construction, since bind calls the
   * constructor only when each lookup found its view.
   */
  @NonNull
  public final TextView error;

  private RoundButtonBinding(@NonNull ConstraintLayout rootView, @NonNull TextView captionText,
      @NonNull WidgetButton button, @NonNull WidgetBack backButton,
      @NonNull WidgetRoundButton roundButton, @NonNull TextView subtitleText,
      @NonNull TextView textView2, @NonNull Group group, @NonNull ImageView image,
      @NonNull WidgetLoading loading, @NonNull WidgetSupport support,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    // footerText takes captionText, buttonInfo takes roundButton, description takes subtitleText,
    // error takes textView2 and groupUi takes group.
    this.footerText = captionText;
    this.button = button;
    this.backButton = backButton;
    this.buttonInfo = roundButton;
    this.description = subtitleText;
    this.error = textView2;
    this.groupUi = group;
    this.image = image;
    this.loading = loading;
    this.support = support;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoundButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoundButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for LayoutParams; attachment, if requested, happens
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(2131624136, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoundButtonBinding bind(@NonNull View rootView) {
    // Records the ID of each required view before lookup so a missing one can be reported.
    int id;
    missingId: {
      id = 2131427515;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = 2131427566;
      WidgetButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131427569;
      WidgetBack backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = 2131427574;
      WidgetRoundButton roundButton = ViewBindings.findChildViewById(rootView, id);
      if (roundButton == null) {
        break missingId;
      }

      id = 2131427718;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131427800;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = 2131427961;
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      // The image ID is taken from the imported me.zhanghai R class, while the title ID below is
      // taken from butterknife.R; both must match IDs present in the inflated layout.
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131428155;
      WidgetLoading loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = 2131428636;
      WidgetSupport support = ViewBindings.findChildViewById(rootView, id);
      if (support == null) {
        break missingId;
      }

      id = butterknife.R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs after all eleven lookups, so a missing child is reported
      // before a wrong root type causes ClassCastException.
      return new RoundButtonBinding((ConstraintLayout) rootView, captionText, button, backButton,
          roundButton, subtitleText, textView2, group, image, loading, support, titleText);
    }
    // getResourceName turns the failed ID back into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
