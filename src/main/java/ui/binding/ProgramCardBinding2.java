/*
 * Binds the many child views of a program card layout: a card, several frames, text views, images,
 * a seek bar and a shimmer container. bind finds sixteen children by id in a fixed order. The
 * constructor then copies them into public fields, often under names unlike the parameters that
 * carry them. inflate builds the layout under a parent, optionally attaches it and routes it
 * through bind, so every creation path applies the same presence and type checks.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.facebook.shimmer.ShimmerFrameLayout;

import me.zhanghai.android.materialprogressbar.R;

import ua.lormelor.androidtv.widget.SeekBar;

public final class ProgramCardBinding2 {
  @NonNull
  public final ImageView badge;

  /**
   * Holds the text view bind finds as captionView; it is a different view from titleView, which
   * comes from the title id.
   */
  @NonNull
  public final TextView title;

  @NonNull
  public final CardView card;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final TextView durationView;

  @NonNull
  public final TextView infoView;

  @NonNull
  public final ImageView iconPlay;

  @NonNull
  public final FrameLayout placeholder;

  @NonNull
  public final ImageView image;

  @NonNull
  public final SeekBar seekbar;

  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  @NonNull
  public final TextView genre;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView timeView;

  @NonNull
  public final TextView titleView;

  @NonNull
  private final LinearLayout rootLayout;

  private ProgramCardBinding2(@NonNull LinearLayout rootView, @NonNull CardView card,
      @NonNull FrameLayout container, @NonNull TextView descriptionView,
      @NonNull TextView durationView, @NonNull ImageView badge, @NonNull ImageView posterImage,
      @NonNull TextView infoView, @NonNull ImageView thumbnail, @NonNull FrameLayout overlay,
      @NonNull TextView captionView, @NonNull SeekBar progressBar,
      @NonNull ShimmerFrameLayout shimmerLayout, @NonNull TextView subtitleView,
      @NonNull TextView titleView, @NonNull TextView timeView, @NonNull ImageView logo) {
    // Several parameters land in fields of other names: posterImage becomes image, overlay becomes
    // placeholder, captionView becomes title, progressBar becomes seekbar, subtitleView becomes
    // genre and logo becomes iconPlay.
    this.rootLayout = rootView;
    this.card = card;
    this.container = container;
    this.descriptionView = descriptionView;
    this.durationView = durationView;
    this.badge = badge;
    this.image = posterImage;
    this.infoView = infoView;
    this.thumbnail = thumbnail;
    this.placeholder = overlay;
    this.title = captionView;
    this.seekbar = progressBar;
    this.shimmerLayout = shimmerLayout;
    this.genre = subtitleView;
    this.titleView = titleView;
    this.timeView = timeView;
    this.iconPlay = logo;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ProgramCardBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If any of the sixteen lookups returns null, control jumps past the return with id still
      // set to that view's id, so the thrown message names it.
      id = 2131427587;
      CardView card = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = 2131427669;
      FrameLayout container = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131427715;
      TextView descriptionView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = 2131427929;
      TextView durationView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (durationView == null) {
        break missingId;
      }

      id = 2131428042;
      ImageView badge = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // R.id.image resolves through the R class imported at the top, whereas the title lookup
      // below names butterknife.R explicitly; both views must still be children of this root.
      id = R.id.image;
      ImageView posterImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (posterImage == null) {
        break missingId;
      }

      id = 2131428061;
      TextView infoView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (infoView == null) {
        break missingId;
      }

      id = 2131428165;
      ImageView thumbnail = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = 2131428387;
      FrameLayout overlay = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = 2131428458;
      TextView captionView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      id = 2131428556;
      // This SeekBar is the project's widget from ua.lormelor.androidtv.widget, not
      // android.widget.SeekBar. A platform SeekBar in the layout fails the cast.
      SeekBar progressBar = (SeekBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131428571;
      ShimmerFrameLayout shimmerLayout = (ShimmerFrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }

      id = 2131428633;
      TextView subtitleView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = butterknife.R.id.title;
      TextView titleView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131428741;
      TextView timeView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      id = 2131428800;
      ImageView logo = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // The root cast happens last; a root that is not a LinearLayout throws ClassCastException
      // after all children were found.
      return new ProgramCardBinding2((LinearLayout) rootView, card, container, descriptionView,
          durationView, badge, posterImage, infoView, thumbnail, overlay, captionView,
          progressBar, shimmerLayout, subtitleView, titleView, timeView, logo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ProgramCardBinding2 inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // attachToRoot false means the parent only shapes layout parameters; parent is declared
    // non-null, and addView runs only when attachToParent is true.
    View root = inflater.inflate(2131623995, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing child throws when the root is already attached to
    // parent.
    return ProgramCardBinding2.bind(root);
  }
}
