/*
 * Wraps one dialog_referrals layout, holding its close button and RecyclerView list under a
 * ConstraintLayout root. inflate builds the view detached, adds it to the parent only on request,
 * and passes the root to bind. bind finds both children and throws naming the first absent one.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.WidgetButton;

/**
 * Binds the views of one inflated dialog_referrals layout.
 */
public final class DialogReferralsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WidgetButton close;

  @NonNull
  public final RecyclerView list;

  private DialogReferralsBinding(@NonNull ConstraintLayout rootView, @NonNull WidgetButton close, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.close = close;
    this.list = list;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReferralsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReferralsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToParent true the parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.dialog_referrals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReferralsBinding bind(@NonNull View rootView) {
    int id;
    // If close is missing, the error names close and list is never searched; if only list is
    // missing, the error names list.
    missingId: {
      id = R.id.close;
      WidgetButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // A ClassCastException here means rootView is not a ConstraintLayout.
      return new DialogReferralsBinding((ConstraintLayout) rootView, close, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
