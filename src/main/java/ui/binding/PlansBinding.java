/*
 * Holds typed references to the plans layout's WidgetBack, MyVerticalbGridView, WidgetLoading and
 * title TextView under a ConstraintLayout root; inflate creates the tree and bind resolves these
 * four children, throwing if any is missing.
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
import ua.lormelor.androidtv.widget.MyVerticalbGridView;
import ua.lormelor.androidtv.widget.WidgetBack;
import ua.lormelor.androidtv.widget.WidgetLoading;

/**
 * Binds the views of one inflated plans layout.
 */
public final class PlansBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WidgetBack backButton;

  @NonNull
  public final MyVerticalbGridView plansList;

  @NonNull
  public final WidgetLoading progress;

  @NonNull
  public final TextView title;

  private PlansBinding(@NonNull ConstraintLayout rootView, @NonNull WidgetBack backButton, @NonNull MyVerticalbGridView plansList, @NonNull WidgetLoading progress, @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.plansList = plansList;
    this.progress = progress;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlansBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlansBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated unattached so that root is the layout's own top view for bind; a true
    // attachToParent then calls addView, so parent must not be null.
    View root = inflater.inflate(R.layout.plans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlansBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checks run in field order, so if back_button and progress are both absent only back_button
      // is reported.
      id = R.id.back_button;
      WidgetBack backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.plans_list;
      // The declared type is the cast target: a view with id plans_list that is not a
      // MyVerticalbGridView fails with ClassCastException here.
      MyVerticalbGridView plansList = ViewBindings.findChildViewById(rootView, id);
      if (plansList == null) {
        break missingId;
      }

      id = R.id.progress;
      WidgetLoading progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all four lookups return non-null; the root cast requires a
      // ConstraintLayout top element.
      return new PlansBinding((ConstraintLayout) rootView, backButton, plansList, progress, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
