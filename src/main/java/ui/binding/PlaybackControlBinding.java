/*
 * Holds typed references to the playback controls, which are inflated directly into a
 * caller-supplied parent rather than under a root of their own. inflate adds the playback_control
 * views to parent and then binds against parent, so getRoot() returns that parent. bind resolves
 * eleven required children, among them the widget-package SeekBar, and throws naming the first id
 * it cannot find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.SeekBar;

/**
 * Binds the views that PlaybackControl inflates into itself; root is that parent view.
 */
public final class PlaybackControlBinding {
  /**
   * Typed only as View because it is whatever parent was given, not a fixed layout element; no
   * cast is applied to it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView favorite;

  @NonNull
  public final ImageView play;

  @NonNull
  public final TextView playbackSpeed;

  @NonNull
  public final ImageView rewind;

  @NonNull
  public final ImageView scale;

  @NonNull
  public final TextView seekTime;

  /**
   * Declared with the widget-package SeekBar type, not android.widget.SeekBar, and bind casts to
   * that type.
   */
  @NonNull
  public final SeekBar seekbar;

  @NonNull
  public final ImageView settings;

  @NonNull
  public final FrameLayout thumb;

  @NonNull
  public final ImageView thumbImage;

  @NonNull
  public final TextView timeText;

  private PlaybackControlBinding(@NonNull View rootView, @NonNull ImageView favorite, @NonNull ImageView play, @NonNull TextView playbackSpeed, @NonNull ImageView rewind, @NonNull ImageView scale, @NonNull TextView seekTime, @NonNull SeekBar seekbar, @NonNull ImageView settings, @NonNull FrameLayout thumb, @NonNull ImageView thumbImage, @NonNull TextView timeText) {
    this.rootView = rootView;
    this.favorite = favorite;
    this.play = play;
    this.playbackSpeed = playbackSpeed;
    this.rewind = rewind;
    this.scale = scale;
    this.seekTime = seekTime;
    this.seekbar = seekbar;
    this.settings = settings;
    this.thumb = thumb;
    this.thumbImage = thumbImage;
    this.timeText = timeText;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no overload without a parent: the views must land inside an existing ViewGroup.
   */
  @NonNull
  public static PlaybackControlBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so a null parent is rejected here with a
    // NullPointerException whose message is parent, before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the views to parent and returns parent; the return value
    // is ignored and parent is what gets bound. Calling this twice on one parent adds the views
    // again.
    inflater.inflate(R.layout.playback_control, parent);
    return bind(parent);
  }

  /**
   * Works on any view whose descendants already contain these ids, for example a parent into which
   * the layout was inflated earlier.
   */
  @NonNull
  public static PlaybackControlBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.favorite;
      ImageView favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.playback_speed;
      TextView playbackSpeed = ViewBindings.findChildViewById(rootView, id);
      if (playbackSpeed == null) {
        break missingId;
      }

      id = R.id.rewind;
      ImageView rewind = ViewBindings.findChildViewById(rootView, id);
      if (rewind == null) {
        break missingId;
      }

      id = R.id.scale;
      ImageView scale = ViewBindings.findChildViewById(rootView, id);
      if (scale == null) {
        break missingId;
      }

      id = R.id.seek_time;
      TextView seekTime = ViewBindings.findChildViewById(rootView, id);
      if (seekTime == null) {
        break missingId;
      }

      id = R.id.seekbar;
      SeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.settings;
      ImageView settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.thumb;
      FrameLayout thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      id = R.id.thumb_image;
      ImageView thumbImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbImage == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // rootView is stored as given, so the binding's root is the caller's parent.
      return new PlaybackControlBinding(rootView, favorite, play, playbackSpeed, rewind, scale, seekTime, seekbar, settings, thumb, thumbImage, timeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
