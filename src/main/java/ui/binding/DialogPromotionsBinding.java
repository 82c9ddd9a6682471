/*
 * Wraps one dialog_promotions layout with a ConstraintLayout root and exposes nine of its
 * children: text fields, a grid list, a progress bar, an image and three buttons. inflate creates
 * the layout without attaching it, adds it to the parent only when asked, and hands the root to
 * bind. bind looks up the children in alphabetical id order. It either returns a binding with
 * every field set or throws a NullPointerException naming the first id it could not find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.WidgetButton;

/**
 * Binds the views of one inflated dialog_promotions layout.
 */
public final class DialogPromotionsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView balance;

  @NonNull
  public final VerticalGridView bonusList;

  @NonNull
  public final WidgetButton closeButton;

  @NonNull
  public final TextView error;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final ImageView personImage;

  @NonNull
  public final WidgetButton reportButton;

  @NonNull
  public final WidgetButton termsButton;

  private DialogPromotionsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView balance, @NonNull VerticalGridView bonusList, @NonNull WidgetButton closeButton, @NonNull TextView error, @NonNull TextView infoText, @NonNull ProgressBar loading, @NonNull ImageView personImage, @NonNull WidgetButton reportButton, @NonNull WidgetButton termsButton) {
    this.rootView = rootView;
    this.balance = balance;
    this.bonusList = bonusList;
    this.closeButton = closeButton;
    this.error = error;
    this.infoText = infoText;
    this.loading = loading;
    this.personImage = personImage;
    this.reportButton = reportButton;
    this.termsButton = termsButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPromotionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached view: no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPromotionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent true needs a non-null parent because addView is then called on it. With a
    // null parent, layout params from the root tag are not applied.
    View root = inflater.inflate(R.layout.dialog_promotions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPromotionsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the id just tried, so the
    // error below names that view. For example, if balance, bonus_list and close_button are found
    // but error is not, the message names error and the remaining five ids are never searched.
    missingId: {
      id = R.id.balance;
      // Only descendants of rootView are searched. If rootView is not a ViewGroup, this first
      // lookup returns null and the failure names balance.
      TextView balance = ViewBindings.findChildViewById(rootView, id);
      if (balance == null) {
        break missingId;
      }

      id = R.id.bonus_list;
      VerticalGridView bonusList = ViewBindings.findChildViewById(rootView, id);
      if (bonusList == null) {
        break missingId;
      }

      id = R.id.close_button;
      WidgetButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.info_text;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.person_image;
      ImageView personImage = ViewBindings.findChildViewById(rootView, id);
      if (personImage == null) {
        break missingId;
      }

      id = R.id.report_button;
      WidgetButton reportButton = ViewBindings.findChildViewById(rootView, id);
      if (reportButton == null) {
        break missingId;
      }

      id = R.id.terms_button;
      WidgetButton termsButton = ViewBindings.findChildViewById(rootView, id);
      if (termsButton == null) {
        break missingId;
      }

      // Reached only after all nine lookups returned non-null. The cast fails with
      // ClassCastException if rootView is not a ConstraintLayout.
      return new DialogPromotionsBinding((ConstraintLayout) rootView, balance, bonusList, closeButton, error, infoText, loading, personImage, reportButton, termsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
