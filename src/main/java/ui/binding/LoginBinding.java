/*
 * Inflates or wraps the login layout and keeps typed references to its password input, a
 * show-password image, clear and login buttons and a loading widget. The inflate overloads pass
 * the new root to bind, which performs five lookups in field order and throws naming the first
 * missing one. Every field is final and non-null once a binding exists.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.WidgetButton;
import ua.lormelor.androidtv.widget.WidgetLoading;

/**
 * Binds the views of one inflated login layout.
 */
public final class LoginBinding {
  /**
   * Exposed through getRoot; it is the bound view cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WidgetButton clearButton;

  @NonNull
  public final WidgetLoading loader;

  @NonNull
  public final WidgetButton loginButton;

  @NonNull
  public final EditText passInput;

  @NonNull
  public final ImageView showPasswordButton;

  private LoginBinding(@NonNull ConstraintLayout rootView, @NonNull WidgetButton clearButton, @NonNull WidgetLoading loader, @NonNull WidgetButton loginButton, @NonNull EditText passInput, @NonNull ImageView showPasswordButton) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.loader = loader;
    this.loginButton = loginButton;
    this.passInput = passInput;
    this.showPasswordButton = showPasswordButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent; the caller is responsible for placing the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches; the addView below does so when requested, and then parent must not
    // be null or it throws NullPointerException.
    View root = inflater.inflate(R.layout.login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out with id still set to that view, skipping the remaining lookups
    // and jumping to the throw below.
    missingId: {
      id = R.id.clear_button;
      WidgetButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.loader;
      // WidgetLoading is this app's own view class; a different view type under this id fails with
      // ClassCastException rather than null.
      WidgetLoading loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.login_button;
      WidgetButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.pass_input;
      // Requires the view with this id to be an EditText or subclass; bind keeps only the
      // reference and sets no input type or listener.
      EditText passInput = ViewBindings.findChildViewById(rootView, id);
      if (passInput == null) {
        break missingId;
      }

      id = R.id.show_password_button;
      ImageView showPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (showPasswordButton == null) {
        break missingId;
      }

      // Success requires the layout's top element to be a ConstraintLayout.
      return new LoginBinding((ConstraintLayout) rootView, clearButton, loader, loginButton, passInput, showPasswordButton);
    }
    // Turns the failed id into its resource name so the message says which of the five views is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
