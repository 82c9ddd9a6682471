/*
 * Gives typed access to the promo_orders_offer layout: two WidgetButton views, three TextView
 * views and an ImageView under a ConstraintLayout root. inflate builds the tree and passes the
 * root to bind. bind searches for each view by id and either returns a fully populated instance or
 * throws with the name of the first id it could not find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.WidgetButton;

/**
 * Binds the views of one inflated promo_orders_offer layout.
 */
public final class PromoOrdersOfferBinding {
  /**
   * Private and exposed through getRoot. Unlike the child views, it is not found by id; it is the
   * view handed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WidgetButton closeButton;

  @NonNull
  public final TextView code;

  @NonNull
  public final TextView description;

  @NonNull
  public final WidgetButton enterEmailButton;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, after all six lookups have returned non-null views.
   */
  private PromoOrdersOfferBinding(@NonNull ConstraintLayout rootView, @NonNull WidgetButton closeButton, @NonNull TextView code, @NonNull TextView description, @NonNull WidgetButton enterEmailButton, @NonNull ImageView image, @NonNull TextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.code = code;
    this.description = description;
    this.enterEmailButton = enterEmailButton;
    this.image = image;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromoOrdersOfferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets parent only for layout params, with attachToRoot false, so it returns the
   * layout's own root. A true attachToParent with a null parent throws NullPointerException at
   * addView.
   */
  @NonNull
  public static PromoOrdersOfferBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.promo_orders_offer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order close_button, code, description, enter_email_button, image, title.
   * Example: if code is absent, only close_button has been found, id equals R.id.code, and the
   * error names that id.
   */
  @NonNull
  public static PromoOrdersOfferBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close_button;
      WidgetButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.code;
      TextView code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.enter_email_button;
      WidgetButton enterEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (enterEmailButton == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new PromoOrdersOfferBinding((ConstraintLayout) rootView, closeButton, code, description, enterEmailButton, image, title);
    }
    // Reached only by break, with id holding the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
