/*
 * Binds a layout with a ConstraintLayout root that contains a grid, a text view, a divider view, a
 * card and an edit text, and exposes each as a final field. Both inflate overloads end in bind,
 * which looks up the five children in order, throws with the resource name of the first one
 * absent, and casts the root only after all are found.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.VerticalGridView;

import androidx.viewbinding.ViewBindings;

public final class SearchLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VerticalGridView grid;

  @NonNull
  public final TextView text;

  /**
   * Declared as plain View, so any view class under this id satisfies the lookup, unlike the other
   * fields, which fail on a class mismatch.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final CardView card;

  @NonNull
  public final EditText input;

  private SearchLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull VerticalGridView grid,
      @NonNull TextView text, @NonNull View divider, @NonNull CardView card,
      @NonNull EditText input) {
    this.rootView = rootView;
    this.grid = grid;
    this.text = text;
    this.divider = divider;
    this.card = card;
    this.input = input;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater applies no container layout parameters to the root and does not
   * attach it.
   */
  @NonNull
  public static SearchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params to the inflater; when attachToParent is true it must be
   * non-null, because addView is called on it.
   */
  @NonNull
  public static SearchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131624048, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For example, if grid and text are found but the divider is absent, the break leaves id at the
   * divider's id and the exception names that resource.
   */
  @NonNull
  public static SearchLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    missingId: {
      id = 2131427943;
      VerticalGridView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = 2131428018;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = 2131428340;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131428535;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = 2131428539;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all five lookups pass, and throws
      // ClassCastException for any other root class.
      return new SearchLayoutBinding((ConstraintLayout) rootView, grid, text, divider, card,
          input);
    }
    // Reached only through a break, so id is the first failing id; getResourceName yields its
    // package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
