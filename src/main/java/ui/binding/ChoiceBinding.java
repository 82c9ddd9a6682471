/*
 * Collects a choice view tree with a title and three buttons. inflate builds it and passes the
 * root to bind, which resolves each child by id in order and throws with the resource name of the
 * first missing id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.WidgetButton;

/**
 * Binds the views of one inflated choice layout.
 */
public final class ChoiceBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WidgetButton cancelButton;

  @NonNull
  public final WidgetButton closeButton;

  @NonNull
  public final WidgetButton confirmButton;

  @NonNull
  public final TextView title;

  private ChoiceBinding(@NonNull ConstraintLayout rootView, @NonNull WidgetButton cancelButton, @NonNull WidgetButton closeButton, @NonNull WidgetButton confirmButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.closeButton = closeButton;
    this.confirmButton = confirmButton;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is created detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach false makes the call return the layout root that bind expects.
    View root = inflater.inflate(R.layout.choice, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChoiceBinding bind(@NonNull View rootView) {
    int id;
    // Each miss breaks out of this labeled block with id still set to that view's id.
    missingId: {
      id = R.id.cancel_button;
      WidgetButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      WidgetButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      WidgetButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // Looked up last, so a missing title is reported only when all three buttons are present.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of another class throws
      // ClassCastException.
      return new ChoiceBinding((ConstraintLayout) rootView, cancelButton, closeButton, confirmButton, title);
    }
    // For example, with cancel_button and title both absent, the first lookup breaks and only
    // cancel_button is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
