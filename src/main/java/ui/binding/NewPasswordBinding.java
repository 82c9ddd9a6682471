/*
 * Inflates or wraps the new_password layout and keeps typed references to its two password text
 * fields, a continue button and a loading widget. Both inflate overloads hand the new root to
 * bind, which performs four lookups and throws naming the first missing view. After construction
 * every field is final and non-null.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.WidgetButton;
import ua.lormelor.androidtv.widget.WidgetLoading;

/**
 * Binds the views of one inflated new_password layout.
 */
public final class NewPasswordBinding {
  /**
   * Returned by getRoot; it is the bound view cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WidgetButton continueButton;

  @NonNull
  public final WidgetLoading loader;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final EditText repeatInput;

  private NewPasswordBinding(@NonNull ConstraintLayout rootView, @NonNull WidgetButton continueButton, @NonNull WidgetLoading loader, @NonNull EditText passwordInput, @NonNull EditText repeatInput) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.loader = loader;
    this.passwordInput = passwordInput;
    this.repeatInput = repeatInput;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches; when attachToParent is true, parent must be non-null for addView
    // below or it throws NullPointerException.
    View root = inflater.inflate(R.layout.new_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewPasswordBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so a break reports the first missing view; lookups after it are
    // skipped.
    missingId: {
      id = R.id.continue_button;
      WidgetButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // The same id is used in the login layout; each binding searches only below its own root, so
      // the two lookups never see each other's views.
      id = R.id.loader;
      WidgetLoading loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.password_input;
      EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.repeat_input;
      EditText repeatInput = ViewBindings.findChildViewById(rootView, id);
      if (repeatInput == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout; otherwise this cast throws ClassCastException.
      return new NewPasswordBinding((ConstraintLayout) rootView, continueButton, loader, passwordInput, repeatInput);
    }
    // Only reached after a failed lookup; the resource name tells which of the four views is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
