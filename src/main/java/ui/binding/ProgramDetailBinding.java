/*
 * Holds typed references to the nine child views of the program_detail layout and to its
 * ConstraintLayout root. The inflate methods create the tree and pass its root to bind, and bind
 * can also be called on a tree that already exists. Instances exist only after every lookup has
 * succeeded, so all fields are non-null.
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
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.WidgetBack;

/**
 * Binds the views of one inflated program_detail layout.
 */
public final class ProgramDetailBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WidgetBack backButton;

  @NonNull
  public final ImageView backdrop;

  @NonNull
  public final ImageView channelIcon;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView details;

  @NonNull
  public final TextView imdb;

  @NonNull
  public final ProgressBar loader;

  @NonNull
  public final TextView period;

  @NonNull
  public final TextView title;

  /**
   * Private. bind is the only caller, and it passes the views in the same order as the parameters.
   */
  private ProgramDetailBinding(@NonNull ConstraintLayout rootView, @NonNull WidgetBack backButton, @NonNull ImageView backdrop, @NonNull ImageView channelIcon, @NonNull TextView description, @NonNull TextView details, @NonNull TextView imdb, @NonNull ProgressBar loader, @NonNull TextView period, @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.backdrop = backdrop;
    this.channelIcon = channelIcon;
    this.description = description;
    this.details = details;
    this.imdb = imdb;
    this.loader = loader;
    this.period = period;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgramDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent with attachToRoot false, so the root gets layout params from parent without
   * being added to it. Attaching happens separately through addView, and a true flag with a null
   * parent throws NullPointerException there.
   */
  @NonNull
  public static ProgramDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.program_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up back_button, backdrop, channel_icon, description, details, imdb, loader, period and
   * title in that order, stopping at the first null. Example: if back_button and backdrop are
   * present but channel_icon is not, the break leaves id equal to R.id.channel_icon, and the
   * thrown message ends with the resource name for channel_icon.
   */
  @NonNull
  public static ProgramDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back_button;
      WidgetBack backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.backdrop;
      ImageView backdrop = ViewBindings.findChildViewById(rootView, id);
      if (backdrop == null) {
        break missingId;
      }

      id = R.id.channel_icon;
      ImageView channelIcon = ViewBindings.findChildViewById(rootView, id);
      if (channelIcon == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.details;
      TextView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.imdb;
      TextView imdb = ViewBindings.findChildViewById(rootView, id);
      if (imdb == null) {
        break missingId;
      }

      id = R.id.loader;
      ProgressBar loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.period;
      TextView period = ViewBindings.findChildViewById(rootView, id);
      if (period == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the root view itself to be a ConstraintLayout. Otherwise a
      // ClassCastException is thrown, even after all nine lookups succeed.
      return new ProgramDetailBinding((ConstraintLayout) rootView, backButton, backdrop, channelIcon, description, details, imdb, loader, period, title);
    }
    // At this point id names the failed lookup, because each id is stored just before its lookup
    // and nothing changes it after the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
