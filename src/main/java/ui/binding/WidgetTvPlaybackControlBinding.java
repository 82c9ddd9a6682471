/*
 * Gives typed references to the 25 required views that the playback control layout adds into a
 * host view. inflate attaches the layout's content to the given parent and binds against that
 * parent, so getRoot returns the host. bind looks the views up by ID in alphabetical order, from
 * aspect to subtitles, and builds the binding only when every one is found. The first absent ID
 * stops the search and is named in a NullPointerException; a view whose class differs from its
 * field's type throws ClassCastException instead.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.SeekBar;

/**
 * Binds the views that WidgetTvPlaybackControl inflates into itself; root is that parent view.
 */
public final class WidgetTvPlaybackControlBinding {
  /**
   * The host view passed to bind, not a view created by the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView aspect;

  @NonNull
  public final TextView clock;

  @NonNull
  public final ImageView epg;

  @NonNull
  public final ImageView fastForward;

  @NonNull
  public final ImageView fastRewind;

  @NonNull
  public final ImageView favorite;

  @NonNull
  public final ImageView info;

  /**
   * nextChannel is a LinearLayout and nextChannelIcon is a separate ImageView; the two are looked
   * up independently, so both IDs must exist. The same holds for previousChannel and
   * previousChannelIcon.
   */
  @NonNull
  public final LinearLayout nextChannel;

  @NonNull
  public final ImageView nextChannelIcon;

  @NonNull
  public final ImageView playPause;

  @NonNull
  public final ImageView playbackSpeed;

  @NonNull
  public final ImageView playbackTypeIcon;

  @NonNull
  public final TextView playbackTypeTitle;

  @NonNull
  public final LinearLayout previousChannel;

  @NonNull
  public final ImageView previousChannelIcon;

  @NonNull
  public final TextView progressTime;

  @NonNull
  public final ImageView quality;

  @NonNull
  public final ImageView record;

  @NonNull
  public final ImageView scale;

  @NonNull
  public final TextView seekTime;

  /**
   * The SeekBar type is the widget class imported from the app's widget package, not
   * android.widget.SeekBar; the view with the seekbar ID must be of that class.
   */
  @NonNull
  public final SeekBar seekbar;

  @NonNull
  public final ImageView settings;

  @NonNull
  public final ImageView skipNext;

  @NonNull
  public final ImageView skipPrevious;

  @NonNull
  public final ImageView subtitles;

  /**
   * Private; its arguments follow the alphabetical order of the field IDs, which bind keeps when
   * it calls it.
   */
  private WidgetTvPlaybackControlBinding(@NonNull View rootView, @NonNull ImageView aspect, @NonNull TextView clock, @NonNull ImageView epg, @NonNull ImageView fastForward, @NonNull ImageView fastRewind, @NonNull ImageView favorite, @NonNull ImageView info, @NonNull LinearLayout nextChannel, @NonNull ImageView nextChannelIcon, @NonNull ImageView playPause, @NonNull ImageView playbackSpeed, @NonNull ImageView playbackTypeIcon, @NonNull TextView playbackTypeTitle, @NonNull LinearLayout previousChannel, @NonNull ImageView previousChannelIcon, @NonNull TextView progressTime, @NonNull ImageView quality, @NonNull ImageView record, @NonNull ImageView scale, @NonNull TextView seekTime, @NonNull SeekBar seekbar, @NonNull ImageView settings, @NonNull ImageView skipNext, @NonNull ImageView skipPrevious, @NonNull ImageView subtitles) {
    this.rootView = rootView;
    this.aspect = aspect;
    this.clock = clock;
    this.epg = epg;
    this.fastForward = fastForward;
    this.fastRewind = fastRewind;
    this.favorite = favorite;
    this.info = info;
    this.nextChannel = nextChannel;
    this.nextChannelIcon = nextChannelIcon;
    this.playPause = playPause;
    this.playbackSpeed = playbackSpeed;
    this.playbackTypeIcon = playbackTypeIcon;
    this.playbackTypeTitle = playbackTypeTitle;
    this.previousChannel = previousChannel;
    this.previousChannelIcon = previousChannelIcon;
    this.progressTime = progressTime;
    this.quality = quality;
    this.record = record;
    this.scale = scale;
    this.seekTime = seekTime;
    this.seekbar = seekbar;
    this.settings = settings;
    this.skipNext = skipNext;
    this.skipPrevious = skipPrevious;
    this.subtitles = subtitles;
  }

  @NonNull
  public View getRoot() {
    // Returns the parent that inflate received or the view given to bind.
    return rootView;
  }

  @NonNull
  public static WidgetTvPlaybackControlBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The annotation is not checked at run time; a null parent fails here with the message
    // "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This inflate form attaches the new views to parent and returns parent, so bind below
    // searches the host's children.
    inflater.inflate(R.layout.widget_tv_playback_control, parent);
    return bind(parent);
  }

  @NonNull
  public static WidgetTvPlaybackControlBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup, so after a break it names the first view that was
    // missing; the lines after the block run only on a break.
    missingId: {
      id = R.id.aspect;
      // Searches the root's child views; returns null if none has the ID. The generic result is
      // cast at this assignment, so a view of the wrong class throws ClassCastException.
      ImageView aspect = ViewBindings.findChildViewById(rootView, id);
      if (aspect == null) {
        break missingId;
      }

      id = R.id.clock;
      TextView clock = ViewBindings.findChildViewById(rootView, id);
      if (clock == null) {
        break missingId;
      }

      id = R.id.epg;
      ImageView epg = ViewBindings.findChildViewById(rootView, id);
      if (epg == null) {
        break missingId;
      }

      id = R.id.fast_forward;
      ImageView fastForward = ViewBindings.findChildViewById(rootView, id);
      if (fastForward == null) {
        break missingId;
      }

      id = R.id.fast_rewind;
      ImageView fastRewind = ViewBindings.findChildViewById(rootView, id);
      if (fastRewind == null) {
        break missingId;
      }

      id = R.id.favorite;
      ImageView favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
        break missingId;
      }

      id = R.id.info;
      ImageView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      // Found as its own child, independent of whether next_channel_icon lies inside it.
      id = R.id.next_channel;
      LinearLayout nextChannel = ViewBindings.findChildViewById(rootView, id);
      if (nextChannel == null) {
        break missingId;
      }

      id = R.id.next_channel_icon;
      ImageView nextChannelIcon = ViewBindings.findChildViewById(rootView, id);
      if (nextChannelIcon == null) {
        break missingId;
      }

      id = R.id.play_pause;
      ImageView playPause = ViewBindings.findChildViewById(rootView, id);
      if (playPause == null) {
        break missingId;
      }

      id = R.id.playback_speed;
      ImageView playbackSpeed = ViewBindings.findChildViewById(rootView, id);
      if (playbackSpeed == null) {
        break missingId;
      }

      id = R.id.playback_type_icon;
      ImageView playbackTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (playbackTypeIcon == null) {
        break missingId;
      }

      id = R.id.playback_type_title;
      TextView playbackTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (playbackTypeTitle == null) {
        break missingId;
      }

      id = R.id.previous_channel;
      LinearLayout previousChannel = ViewBindings.findChildViewById(rootView, id);
      if (previousChannel == null) {
        break missingId;
      }

      id = R.id.previous_channel_icon;
      ImageView previousChannelIcon = ViewBindings.findChildViewById(rootView, id);
      if (previousChannelIcon == null) {
        break missingId;
      }

      id = R.id.progress_time;
      TextView progressTime = ViewBindings.findChildViewById(rootView, id);
      if (progressTime == null) {
        break missingId;
      }

      id = R.id.quality;
      ImageView quality = ViewBindings.findChildViewById(rootView, id);
      if (quality == null) {
        break missingId;
      }

      id = R.id.record;
      ImageView record = ViewBindings.findChildViewById(rootView, id);
      if (record == null) {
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

      // A view with this ID that is not the app's SeekBar class makes this assignment throw
      // ClassCastException.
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

      id = R.id.skip_next;
      ImageView skipNext = ViewBindings.findChildViewById(rootView, id);
      if (skipNext == null) {
        break missingId;
      }

      id = R.id.skip_previous;
      ImageView skipPrevious = ViewBindings.findChildViewById(rootView, id);
      if (skipPrevious == null) {
        break missingId;
      }

      id = R.id.subtitles;
      ImageView subtitles = ViewBindings.findChildViewById(rootView, id);
      if (subtitles == null) {
        break missingId;
      }

      // Reached only after all 25 lookups returned non-null views.
      return new WidgetTvPlaybackControlBinding(rootView, aspect, clock, epg, fastForward, fastRewind, favorite, info, nextChannel, nextChannelIcon, playPause, playbackSpeed, playbackTypeIcon, playbackTypeTitle, previousChannel, previousChannelIcon, progressTime, quality, record, scale, seekTime, seekbar, settings, skipNext, skipPrevious, subtitles);
    }
    // The numeric ID is turned into its resource name, so the message tells which layout entry is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
