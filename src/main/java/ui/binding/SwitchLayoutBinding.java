/*
 * Binds a BrowseConstraingLayout-rooted layout with a button, a MySwitch toggle, two linear
 * layouts, an image, an EditText and six text views to public final fields. Only the
 * three-argument inflate exists; it inflates detached, optionally attaches to parent and then
 * calls bind. bind resolves twelve children in order and throws NullPointerException naming the
 * first missing one, or ClassCastException from the root cast when the root is not a
 * BrowseConstraingLayout and the first two lookups succeed.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.widget.BrowseConstraingLayout;
import ua.lormelor.androidtv.widget.MySwitch;
import ua.lormelor.androidtv.widget.WidgetButton;

public final class SwitchLayoutBinding {
  private final BrowseConstraingLayout rootView;

  public final BrowseConstraingLayout browseLayout;

  public final WidgetButton button;

  public final LinearLayout container;

  /**
   * num1 to num4 take descriptionText, titleText, valueText and inputLabel in bind's lookup order;
   * hintText is looked up between num1 and num2.
   */
  public final TextView num1;

  public final ImageView image;

  /**
   * pinInput is the EditText bound as input, the eleventh lookup.
   */
  public final EditText pinInput;

  /**
   * invalidPin is the second LinearLayout, bound as layout; container is the first.
   */
  public final LinearLayout invalidPin;

  public final TextView num2;

  public final MySwitch toggle;

  public final TextView num3;

  @NonNull
  public final TextView hintText;

  public final TextView num4;

  /**
   * footerText takes inputHint, the final lookup in bind.
   */
  public final TextView footerText;

  private SwitchLayoutBinding(@NonNull BrowseConstraingLayout rootView,
      @NonNull WidgetButton button, @NonNull LinearLayout container, @NonNull MySwitch toggle,
      @NonNull LinearLayout layout, @NonNull TextView descriptionText,
      @NonNull TextView hintText, @NonNull TextView titleText, @NonNull TextView valueText,
      @NonNull TextView inputLabel, @NonNull ImageView image, @NonNull EditText input,
      @NonNull TextView inputHint) {
    this.rootView = rootView;
    this.button = button;
    this.container = container;
    this.toggle = toggle;
    this.invalidPin = layout;
    this.num1 = descriptionText;
    this.hintText = hintText;
    this.num2 = titleText;
    this.num3 = valueText;
    this.num4 = inputLabel;
    this.image = image;
    this.pinInput = input;
    this.footerText = inputHint;
    // browseLayout and rootView are the same reference.
    this.browseLayout = rootView;
  }

  @NonNull
  public BrowseConstraingLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With no one-argument inflate here, callers always supply a parent argument; passing
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(2131624106, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchLayoutBinding bind(@NonNull View rootView) {
    // Records the ID of each required view before lookup so a missing one can be reported.
    int id;
    missingId: {
      id = 2131427566;
      WidgetButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131427669;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Casting after the button and container lookups means those two are reported missing before
      // a wrong root type throws ClassCastException, while later missing views are only reached
      // after the cast.
      BrowseConstraingLayout browseLayout = (BrowseConstraingLayout) rootView;

      id = 2131428016;
      MySwitch toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      id = 2131428080;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = 2131428319;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = 2131428320;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = 2131428321;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131428322;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = 2131428383;
      TextView inputLabel = ViewBindings.findChildViewById(rootView, id);
      if (inputLabel == null) {
        break missingId;
      }

      id = 2131428384;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131428385;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = 2131428386;
      TextView inputHint = ViewBindings.findChildViewById(rootView, id);
      if (inputHint == null) {
        break missingId;
      }

      // Reached only after every lookup returned a view, so all fields are non-null.
      return new SwitchLayoutBinding(browseLayout, button, container, toggle, layout,
          descriptionText, hintText, titleText, valueText, inputLabel, image, input, inputHint);
    }
    // id holds the last ID tried, which is the one whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
