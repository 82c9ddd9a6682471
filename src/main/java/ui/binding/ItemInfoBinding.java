/*
 * Binds the six child views of an info item layout: a LinearLayout root holding a container, four
 * text views and a separator view. bind checks each required id in order and fails on the first
 * one absent. inflate creates the layout under a parent and routes the result through bind.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ItemInfoBinding {
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView note;

  /**
   * Receives the view bind finds as separator; only a plain View is required, so a view of any
   * type with that id passes.
   */
  @NonNull
  public final View selector;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView value;

  @NonNull
  private final LinearLayout rootLayout;

  private ItemInfoBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout container,
      @NonNull TextView note, @NonNull TextView subtitle, @NonNull TextView title,
      @NonNull TextView value, @NonNull View separator) {
    this.rootLayout = rootView;
    this.container = container;
    this.note = note;
    this.subtitle = subtitle;
    this.title = title;
    this.value = value;
    this.selector = separator;
  }

  @NonNull
  public static ItemInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order container, note, subtitle, title, value, separator, and the first
      // absent one decides the error message.
      id = 2131427669;
      ConstraintLayout container = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131428418;
      TextView note = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = 2131428419;
      TextView subtitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131428423;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131428424;
      TextView value = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      id = 2131428561;
      View separator = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The root is cast after every lookup has succeeded, so a missing child is reported before a
      // wrongly typed root would be.
      return new ItemInfoBinding((LinearLayout) rootView, container, note, subtitle, title,
          value, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemInfoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // parent is declared non-null; it lends layout parameters to the root, and addView runs only
    // when attachToParent is true.
    View root = inflater.inflate(2131623992, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ItemInfoBinding.bind(root);
  }
}
