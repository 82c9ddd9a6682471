/*
 * Holds typed references to the pin layout's six required children under a ConstraintLayout root:
 * a cancel WidgetButton, an EditText and four TextViews, tvDot1 to tvDot4. inflate builds the tree
 * and bind resolves the children, throwing on the first one that is absent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.WidgetButton;

/**
 * Binds the views of one inflated pin layout.
 */
public final class PinBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WidgetButton btnCancel;

  @NonNull
  public final EditText pinInput;

  @NonNull
  public final TextView tvDot1;

  @NonNull
  public final TextView tvDot2;

  @NonNull
  public final TextView tvDot3;

  @NonNull
  public final TextView tvDot4;

  /**
   * Four consecutive TextView parameters mean the dot views can be swapped without a compile
   * error; the order must stay tvDot1 through tvDot4.
   */
  private PinBinding(@NonNull ConstraintLayout rootView, @NonNull WidgetButton btnCancel, @NonNull EditText pinInput, @NonNull TextView tvDot1, @NonNull TextView tvDot2, @NonNull TextView tvDot3, @NonNull TextView tvDot4) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.pinInput = pinInput;
    this.tvDot1 = tvDot1;
    this.tvDot2 = tvDot2;
    this.tvDot3 = tvDot3;
    this.tvDot4 = tvDot4;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PinBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is applied by hand after inflation so that root here is the layout root; with
    // true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PinBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_cancel;
      WidgetButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      // If btn_cancel is found but pin_input is not, the break happens here with id still set to
      // pin_input, which the message then names.
      id = R.id.pin_input;
      EditText pinInput = ViewBindings.findChildViewById(rootView, id);
      if (pinInput == null) {
        break missingId;
      }

      id = R.id.tv_dot1;
      TextView tvDot1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDot1 == null) {
        break missingId;
      }

      id = R.id.tv_dot2;
      TextView tvDot2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDot2 == null) {
        break missingId;
      }

      id = R.id.tv_dot3;
      TextView tvDot3 = ViewBindings.findChildViewById(rootView, id);
      if (tvDot3 == null) {
        break missingId;
      }

      id = R.id.tv_dot4;
      TextView tvDot4 = ViewBindings.findChildViewById(rootView, id);
      if (tvDot4 == null) {
        break missingId;
      }

      // Unlike the children, the root is not searched for; it is cast, so the layout's top element
      // must be a ConstraintLayout.
      return new PinBinding((ConstraintLayout) rootView, btnCancel, pinInput, tvDot1, tvDot2, tvDot3, tvDot4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
