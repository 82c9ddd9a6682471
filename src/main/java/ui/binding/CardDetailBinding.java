/*
 * Binds a detail screen layout rooted in a ConstraintLayout, exposing a back widget, a card,
 * several text views, images, a button and a support widget as typed fields. inflate creates the
 * view tree unattached, adds it to the parent only when asked, and passes it to bind. bind looks
 * up each of the fourteen children in a fixed id order and casts each to its declared type. It
 * returns the binding only when every lookup succeeds, and otherwise throws with the resource name
 * of the first id not found.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.R;

import ua.lormelor.androidtv.widget.WidgetBack;
import ua.lormelor.androidtv.widget.WidgetButton;
import ua.lormelor.androidtv.widget.WidgetSupport;

import androidx.viewbinding.ViewBindings;

public final class CardDetailBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final WidgetBack back;

  @NonNull
  public final CardView card;

  @NonNull
  public final TextView duration;

  @NonNull
  public final TextView genre;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final WidgetButton payHereButton;

  @NonNull
  public final ImageView poster;

  @NonNull
  public final TextView rating;

  @NonNull
  public final TextView summary;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView title;

  @NonNull
  public final WidgetSupport support;

  @NonNull
  public final ImageView cover;

  /**
   * Arguments are assigned by position, and playButton is stored in payHereButton. Their order
   * differs from the field declaration order, so it must match the argument order used in bind.
   */
  private CardDetailBinding(@NonNull ConstraintLayout rootView, @NonNull WidgetBack back,
      @NonNull CardView card, @NonNull TextView name, @NonNull TextView rating,
      @NonNull TextView genre, @NonNull TextView duration, @NonNull TextView summary,
      @NonNull WidgetButton playButton, @NonNull ImageView poster, @NonNull ImageView thumbnail,
      @NonNull ImageView icon, @NonNull ImageView cover, @NonNull TextView title,
      @NonNull WidgetSupport support) {
    this.root = rootView;
    this.back = back;
    this.card = card;
    this.name = name;
    this.rating = rating;
    this.genre = genre;
    this.duration = duration;
    this.summary = summary;
    this.payHereButton = playButton;
    this.poster = poster;
    this.thumbnail = thumbnail;
    this.icon = icon;
    this.cover = cover;
    this.title = title;
    this.support = support;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CardDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the view is created detached and gets no layout params from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true, so inflate returns the layout's
    // root itself, which bind then casts to ConstraintLayout.
    View root = inflater.inflate(2131624040, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardDetailBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one is named in the exception
    int id;
    missingId: {
      id = 2131427469;
      // Each lookup casts its result. A view found under the id but of another type fails with
      // ClassCastException, not with the missing-view exception below.
      WidgetBack back = (WidgetBack) ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = 2131427593;
      CardView card = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = 2131428010;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = 2131428018;
      TextView rating = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = 2131428232;
      TextView genre = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (genre == null) {
        break missingId;
      }

      id = 2131428233;
      TextView duration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = 2131428234;
      TextView summary = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = 2131428358;
      WidgetButton playButton = (WidgetButton) ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = 2131428402;
      ImageView poster = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (poster == null) {
        break missingId;
      }

      id = 2131428403;
      ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = 2131428404;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131428453;
      ImageView cover = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      // This id comes from the imported library R class rather than a numeric literal; it must
      // still resolve to a view inside this layout.
      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131428790;
      WidgetSupport support = (WidgetSupport) ViewBindings.findChildViewById(rootView, id);
      if (support == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a wrong root type is reported only once
      // every child has been found.
      return new CardDetailBinding((ConstraintLayout) rootView, back, card, name, rating, genre,
          duration, summary, playButton, poster, thumbnail, icon, cover, title, support);
    }
    // Each break leaves id at the value assigned just before it. For example, if poster is absent,
    // the message names the poster lookup and never a later one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
