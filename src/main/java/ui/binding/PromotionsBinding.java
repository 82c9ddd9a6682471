/*
 * Holds typed references to the twelve child views of the promotions layout under one
 * ConstraintLayout root. These are a MyVerticalbGridView grid, loading and error views, a person
 * image with its texts, a back button, horizontal tabs, and a bonus title, count and image.
 * inflate creates the tree and hands it to bind, and bind can also wrap a tree created elsewhere.
 * Because bind requires all twelve ids, a layout that leaves out any of them cannot be bound with
 * this class.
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
import androidx.leanback.widget.HorizontalGridView;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.MyVerticalbGridView;
import ua.lormelor.androidtv.widget.WidgetBack;
import ua.lormelor.androidtv.widget.WidgetLoading;

/**
 * Binds the views of one inflated promotions layout: the promotions row (PromotionsFragment3) and
 * the bonus plan price screen (PromotionsFragment4).
 */
public final class PromotionsBinding {
  /**
   * Private and reached through getRoot. It is the view passed to bind, not a child found by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyVerticalbGridView grid;

  @NonNull
  public final WidgetLoading loading;

  @NonNull
  public final TextView error;

  @NonNull
  public final ImageView personImage;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView freeChange;

  @NonNull
  public final TextView priceHint;

  @NonNull
  public final WidgetBack backButton;

  /**
   * A leanback HorizontalGridView. grid, by contrast, uses the MyVerticalbGridView class from the
   * project's widget package.
   */
  @NonNull
  public final HorizontalGridView tabs;

  @NonNull
  public final TextView bonusesTitle;

  @NonNull
  public final TextView bonusesCount;

  @NonNull
  public final ImageView diamontImage;

  /**
   * Parameter order matches the field order, and bind passes the views in the order it looks them
   * up.
   */
  private PromotionsBinding(@NonNull ConstraintLayout rootView, @NonNull MyVerticalbGridView grid, @NonNull WidgetLoading loading, @NonNull TextView error, @NonNull ImageView personImage, @NonNull TextView subtitle, @NonNull TextView freeChange, @NonNull TextView priceHint, @NonNull WidgetBack backButton, @NonNull HorizontalGridView tabs, @NonNull TextView bonusesTitle, @NonNull TextView bonusesCount, @NonNull ImageView diamontImage) {
    this.rootView = rootView;
    this.grid = grid;
    this.loading = loading;
    this.error = error;
    this.personImage = personImage;
    this.subtitle = subtitle;
    this.freeChange = freeChange;
    this.priceHint = priceHint;
    this.backButton = backButton;
    this.tabs = tabs;
    this.bonusesTitle = bonusesTitle;
    this.bonusesCount = bonusesCount;
    this.diamontImage = diamontImage;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromotionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null for the addView call. parent is otherwise
   * used only to give the root layout params, since the inflater is told not to attach.
   */
  @NonNull
  public static PromotionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.promotions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs twelve lookups in field order and stops at the first null. Example: if grid, loading and
   * error are found but person_image is absent, id is R.id.person_image at the break, the
   * remaining eight ids are skipped, and the message names person_image.
   */
  @NonNull
  public static PromotionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.grid;
      MyVerticalbGridView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.loading;
      WidgetLoading loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.person_image;
      ImageView personImage = ViewBindings.findChildViewById(rootView, id);
      if (personImage == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.free_change;
      TextView freeChange = ViewBindings.findChildViewById(rootView, id);
      if (freeChange == null) {
        break missingId;
      }

      id = R.id.price_hint;
      TextView priceHint = ViewBindings.findChildViewById(rootView, id);
      if (priceHint == null) {
        break missingId;
      }

      id = R.id.back_button;
      WidgetBack backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.tabs;
      HorizontalGridView tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.bonuses_title;
      TextView bonusesTitle = ViewBindings.findChildViewById(rootView, id);
      if (bonusesTitle == null) {
        break missingId;
      }

      id = R.id.bonuses_count;
      TextView bonusesCount = ViewBindings.findChildViewById(rootView, id);
      if (bonusesCount == null) {
        break missingId;
      }

      id = R.id.diamont_image;
      ImageView diamontImage = ViewBindings.findChildViewById(rootView, id);
      if (diamontImage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even after all
      // twelve children were found.
      return new PromotionsBinding((ConstraintLayout) rootView, grid, loading, error, personImage, subtitle, freeChange, priceHint, backButton, tabs, bonusesTitle, bonusesCount, diamontImage);
    }
    // Reached only through a break. id still holds the id of the failed lookup, and
    // getResourceName makes it readable in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
