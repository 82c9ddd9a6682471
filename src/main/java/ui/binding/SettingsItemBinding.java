/*
 * Binds an item layout with a ConstraintLayout root that contains two images, a title panel and a
 * value panel with their texts, and a MySwitch, and exposes these seven children as final fields.
 * Each inflate overload inflates the layout and then calls bind, which looks up the children in a
 * fixed order. bind either returns a binding with all seven found or throws naming the first
 * missing id, so no instance holds a null view.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import ua.lormelor.androidtv.widget.MySwitch;

import androidx.viewbinding.ViewBindings;

public final class SettingsItemBinding {
  /**
   * The root is kept private and returned through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final LinearLayout titlePanel;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout valuePanel;

  @NonNull
  public final TextView valueText;

  /**
   * Typed as MySwitch, so the view under this id must be that class or a subclass; any other class
   * fails in bind with ClassCastException rather than being reported as missing.
   */
  @NonNull
  public final MySwitch toggleSwitch;

  /**
   * The two ImageView and two LinearLayout parameters sit next to each other, so swapping them
   * would compile and bind the wrong views; bind passes them in field order.
   */
  private SettingsItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconImage,
      @NonNull ImageView arrowImage, @NonNull LinearLayout titlePanel,
      @NonNull TextView titleText, @NonNull LinearLayout valuePanel, @NonNull TextView valueText,
      @NonNull MySwitch toggleSwitch) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.arrowImage = arrowImage;
    this.titlePanel = titlePanel;
    this.titleText = titleText;
    this.valuePanel = valuePanel;
    this.valueText = valueText;
    this.toggleSwitch = toggleSwitch;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout parameters and stays detached.
   */
  @NonNull
  public static SettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is handed to the inflater for layout params only; with attachToParent true it must be
   * non-null, since addView is called on it.
   */
  @NonNull
  public static SettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131624049, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order of the fields; the first that returns null stops the sequence, so at
   * most one missing view is reported per call.
   */
  @NonNull
  public static SettingsItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    missingId: {
      id = 2131428030;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131428031;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = 2131428092;
      LinearLayout titlePanel = ViewBindings.findChildViewById(rootView, id);
      if (titlePanel == null) {
        break missingId;
      }

      id = 2131428093;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131428174;
      LinearLayout valuePanel = ViewBindings.findChildViewById(rootView, id);
      if (valuePanel == null) {
        break missingId;
      }

      id = 2131428178;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = 2131428649;
      MySwitch toggleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (toggleSwitch == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all seven lookups pass, and throws
      // ClassCastException for a root of any other class.
      return new SettingsItemBinding((ConstraintLayout) rootView, iconImage, arrowImage,
          titlePanel, titleText, valuePanel, valueText, toggleSwitch);
    }
    // id is the first id whose lookup failed; for example, a layout lacking only the switch
    // reaches here with the switch's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
