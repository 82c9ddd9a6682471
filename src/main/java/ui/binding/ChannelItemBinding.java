/*
 * Wraps one inflated item layout and exposes its twenty required child views as final fields, so
 * callers reach them without repeated lookups. An instance can only come from bind, which both
 * inflate overloads call after inflating the layout. bind looks each child up by id in a fixed
 * order, throws at the first one missing, and otherwise hands all views to the private
 * constructor. The root must be a ConstraintLayout, because bind casts it before constructing.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ua.lormelor.androidtv.widget.WidgetButton;

import androidx.viewbinding.ViewBindings;

public final class ChannelItemBinding {
  /**
   * Kept private and reached through getRoot; it is the same object bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View overlay;

  @NonNull
  public final LinearLayout infoPanel;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ImageView posterImage;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayout controlsPanel;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView genreText;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final LinearLayout buttonPanel;

  @NonNull
  public final TextView nextText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final WidgetButton actionButton;

  /**
   * Only bind calls this, after every lookup succeeded, so each field is non-null from
   * construction on. Several parameters share a type, such as the many TextViews, so a swapped
   * argument would still compile and silently bind the wrong view to a field.
   */
  private ChannelItemBinding(@NonNull ConstraintLayout rootView, @NonNull View overlay,
      @NonNull LinearLayout infoPanel, @NonNull TextView titleText, @NonNull ImageView logoImage,
      @NonNull ImageView posterImage, @NonNull RecyclerView list,
      @NonNull LinearLayout controlsPanel, @NonNull TextView timeText,
      @NonNull TextView durationText, @NonNull ProgressBar progress, @NonNull ImageView iconImage,
      @NonNull TextView subtitleText, @NonNull TextView descriptionText,
      @NonNull TextView genreText, @NonNull TextView ratingText, @NonNull LinearLayout buttonPanel,
      @NonNull TextView nextText, @NonNull TextView priceText, @NonNull TextView statusText,
      @NonNull WidgetButton actionButton) {
    this.rootView = rootView;
    this.overlay = overlay;
    this.infoPanel = infoPanel;
    this.titleText = titleText;
    this.logoImage = logoImage;
    this.posterImage = posterImage;
    this.list = list;
    this.controlsPanel = controlsPanel;
    this.timeText = timeText;
    this.durationText = durationText;
    this.progress = progress;
    this.iconImage = iconImage;
    this.subtitleText = subtitleText;
    this.descriptionText = descriptionText;
    this.genreText = genreText;
    this.ratingText = ratingText;
    this.buttonPanel = buttonPanel;
    this.nextText = nextText;
    this.priceText = priceText;
    this.statusText = statusText;
    this.actionButton = actionButton;
  }

  /**
   * Returns the root given to bind, which a caller must attach or set as content view itself
   * unless inflate was asked to attach it.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the inflater has no container to build layout parameters for the
   * root from, and nothing is attached.
   */
  @NonNull
  public static ChannelItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attachToRoot false lets the inflater build layout params for the root from
   * parent while this method decides attachment; when attachToParent is true, parent must be
   * non-null because addView is called on it.
   */
  @NonNull
  public static ChannelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource id is fixed here; bind below must find every child it requires in this
    // layout or it throws.
    View root = inflater.inflate(2131624133, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding only when all twenty children are found. For example, if the overlay and
   * info panel exist but the title view does not, id holds the title's id at the break and the
   * exception names that resource.
   */
  @NonNull
  public static ChannelItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    missingId: {
      id = 2131427770;
      // findChildViewById searches beneath the root and its result is cast to the variable's type,
      // so a child with this id but another view class fails with ClassCastException here rather
      // than reaching the null check.
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = 2131427785;
      LinearLayout infoPanel = ViewBindings.findChildViewById(rootView, id);
      if (infoPanel == null) {
        break missingId;
      }

      id = 2131427921;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131427933;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = 2131427935;
      ImageView posterImage = ViewBindings.findChildViewById(rootView, id);
      if (posterImage == null) {
        break missingId;
      }

      id = 2131428083;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = 2131428137;
      LinearLayout controlsPanel = ViewBindings.findChildViewById(rootView, id);
      if (controlsPanel == null) {
        break missingId;
      }

      id = 2131428138;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = 2131428139;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = 2131428155;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = 2131428365;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131428366;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131428448;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = 2131428473;
      TextView genreText = ViewBindings.findChildViewById(rootView, id);
      if (genreText == null) {
        break missingId;
      }

      id = 2131428474;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = 2131428500;
      LinearLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = 2131428501;
      TextView nextText = ViewBindings.findChildViewById(rootView, id);
      if (nextText == null) {
        break missingId;
      }

      id = 2131428502;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = 2131428505;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = 2131428673;
      WidgetButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // The root cast happens only after every child lookup has passed, and throws
      // ClassCastException if the inflated root is not a ConstraintLayout.
      return new ChannelItemBinding((ConstraintLayout) rootView, overlay, infoPanel, titleText,
          logoImage, posterImage, list, controlsPanel, timeText, durationText, progress, iconImage,
          subtitleText, descriptionText, genreText, ratingText, buttonPanel, nextText, priceText,
          statusText, actionButton);
    }
    // Reached only through a break, so id still holds the first id whose lookup returned null;
    // getResourceName turns it into the package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking a required view fails here at bind time, rather than later at first use of
    // a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
