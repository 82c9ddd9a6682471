/*
 * Gives typed references to the four required child views of the subscriptions layout, so callers
 * need no ID lookups. The inflate methods create the layout, optionally add it to a parent, and
 * pass it to bind. bind looks up each child by ID in a fixed order and builds the binding only
 * when all are present. The first absent view stops the lookup and is named in a
 * NullPointerException. The layout's root must be a ConstraintLayout, because bind casts it.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.MyVerticalbGridView;
import ua.lormelor.androidtv.widget.WidgetButton;
import ua.lormelor.androidtv.widget.WidgetLoading;

/**
 * Binds the views of one inflated subscriptions layout.
 */
public final class SubscriptionsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyVerticalbGridView grid;

  @NonNull
  public final WidgetLoading loadingView;

  @NonNull
  public final WidgetButton loginButton;

  @NonNull
  public final LinearLayout loginContainer;

  /**
   * Private, so instances come only from bind, where each argument has already been found
   * non-null.
   */
  private SubscriptionsBinding(@NonNull ConstraintLayout rootView, @NonNull MyVerticalbGridView grid, @NonNull WidgetLoading loadingView, @NonNull WidgetButton loginButton, @NonNull LinearLayout loginContainer) {
    this.rootView = rootView;
    this.grid = grid;
    this.loadingView = loadingView;
    this.loginButton = loginButton;
    this.loginContainer = loginContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root, which bind needs; passing
    // parent still sizes the root's layout params for it. If attachToParent is true, parent must
    // be non-null despite its annotation, or addView throws.
    View root = inflater.inflate(R.layout.subscriptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionsBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes id before searching, so after a break id still holds the ID that was
    // missing; the code after this block runs only on a break.
    missingId: {
      id = R.id.grid;
      // findChildViewById searches the root's child views and returns null when none has the ID; a
      // view of another type fails with ClassCastException at this assignment.
      MyVerticalbGridView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.loading_view;
      WidgetLoading loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.login_button;
      WidgetButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_container;
      LinearLayout loginContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginContainer == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new SubscriptionsBinding((ConstraintLayout) rootView, grid, loadingView, loginButton, loginContainer);
    }
    // The failing ID becomes its resource name, so a missing loading view is reported by the name
    // of R.id.loading_view rather than by a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
