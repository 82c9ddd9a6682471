/*
 * Binds the views of a detail panel laid out inside a BrowseFrameLayout: two WidgetButtons, a
 * button row, an icon, and text views for cast, duration, genre, rating, summary, title and year.
 * The no-parent inflate delegates to the three-argument inflate, which builds the layout and calls
 * bind. bind resolves every required child by id in a fixed order and throws a
 * NullPointerException naming the first one that is missing. The layout root is stored twice, as
 * rootView and as contentLayout, and getRoot returns it.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.BrowseFrameLayout;

import ua.lormelor.androidtv.widget.WidgetButton;

public final class CardPanelBinding {
  /**
   * Same object as contentLayout; bind passes the cast root into both constructor slots.
   */
  @NonNull
  private final BrowseFrameLayout rootView;

  @NonNull
  public final WidgetButton btnExit;

  @NonNull
  public final WidgetButton secondaryButton;

  @NonNull
  public final BrowseFrameLayout contentLayout;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final TextView castView;

  @NonNull
  public final TextView durationView;

  @NonNull
  public final TextView genreView;

  @NonNull
  public final ImageView icProfile;

  @NonNull
  public final TextView ratingView;

  @NonNull
  public final TextView summaryView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView yearView;

  /**
   * Two parameters land in differently named fields: primaryButton fills btnExit and iconView
   * fills icProfile.
   */
  private CardPanelBinding(@NonNull BrowseFrameLayout rootView,
      @NonNull WidgetButton primaryButton, @NonNull WidgetButton secondaryButton,
      @NonNull BrowseFrameLayout contentLayout, @NonNull LinearLayout buttonsLayout,
      @NonNull TextView castView, @NonNull TextView durationView, @NonNull TextView genreView,
      @NonNull ImageView iconView, @NonNull TextView ratingView, @NonNull TextView summaryView,
      @NonNull TextView titleView, @NonNull TextView yearView) {
    this.rootView = rootView;
    this.btnExit = primaryButton;
    this.secondaryButton = secondaryButton;
    this.contentLayout = contentLayout;
    this.buttonsLayout = buttonsLayout;
    this.castView = castView;
    this.durationView = durationView;
    this.genreView = genreView;
    this.icProfile = iconView;
    this.ratingView = ratingView;
    this.summaryView = summaryView;
    this.titleView = titleView;
    this.yearView = yearView;
  }

  /**
   * Returns the BrowseFrameLayout root, identical to contentLayout. This is the view a caller adds
   * to a container or sets as content.
   */
  @NonNull
  public BrowseFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a parent and is never attached;
    // attachToParent must stay false here, because a true flag would call addView on null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself, so it returns the layout root rather than
    // parent. Attaching happens by hand below only when requested.
    View root = inflater.inflate(2131624109, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardPanelBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    // The labeled block keeps id at the last attempted lookup, so the message after the block
    // names exactly the first child that was not found.
    missingId: {
      id = 2131427548;
      WidgetButton primaryButton = (WidgetButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = 2131427555;
      WidgetButton secondaryButton = (WidgetButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = 2131427561;
      LinearLayout buttonsLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      // The root itself serves as contentLayout and needs no lookup, so it sets no id. If the root
      // is not a BrowseFrameLayout, this cast throws ClassCastException. That happens only after
      // the two buttons and the button row were already found.
      BrowseFrameLayout contentLayout = (BrowseFrameLayout) rootView;

      id = 2131427780;
      TextView castView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (castView == null) {
        break missingId;
      }

      id = 2131428034;
      ImageView iconView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = 2131428280;
      TextView durationView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (durationView == null) {
        break missingId;
      }

      id = 2131428433;
      TextView genreView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (genreView == null) {
        break missingId;
      }

      id = 2131428694;
      TextView ratingView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      id = 2131428748;
      TextView summaryView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (summaryView == null) {
        break missingId;
      }

      id = 2131428749;
      TextView titleView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131428752;
      TextView yearView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (yearView == null) {
        break missingId;
      }

      // contentLayout fills both the rootView and the contentLayout parameters, which makes
      // getRoot and contentLayout return the same view.
      return new CardPanelBinding(contentLayout, primaryButton, secondaryButton,
          contentLayout, buttonsLayout, castView, durationView, genreView, iconView, ratingView,
          summaryView, titleView, yearView);
    }
    // Reached only through a break; the thrown message appends the resource name resolved from id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
