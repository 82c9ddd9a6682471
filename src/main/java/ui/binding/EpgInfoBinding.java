/*
 * Collects eighteen child views that the epg_info layout places into a caller-supplied parent,
 * which then serves as the root. inflate adds the layout's views straight into that parent and
 * runs bind on it. bind looks up each id in order and throws naming the first missing one, so a
 * returned binding has every field set. Besides ordinary text, image and layout views, four fields
 * are ConstraintLayout Group helpers, which bind finds by id like any other child.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;

/**
 * Binds the views that EpgInfo inflates into itself; root is that parent view.
 */
public final class EpgInfoBinding {
  /**
   * Plain View because the root is the parent handed to inflate, or any view passed to bind.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView channelIcon;

  /**
   * A ConstraintLayout Group, a helper that sets visibility on the views it references; bind finds
   * it by id like the other children.
   */
  @NonNull
  public final Group groupCurrent;

  @NonNull
  public final Group groupNext;

  @NonNull
  public final Group groupVod;

  /**
   * Typed as plain View, so a view of any class with the line id satisfies the lookup.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView nextTimeRange;

  @NonNull
  public final TextView nextTitle;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final LinearLayout timeContainer;

  @NonNull
  public final Group timeGroup;

  @NonNull
  public final TextView timeRangeText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout vodWatch;

  @NonNull
  public final ImageView vodWatchPlay;

  @NonNull
  public final TextView vodWatchText;

  @NonNull
  public final LinearLayout watch;

  @NonNull
  public final ImageView watchPlay;

  @NonNull
  public final TextView watchText;

  /**
   * Private: bind is the only caller, and it calls only after every lookup succeeded, so no
   * argument is null.
   */
  private EpgInfoBinding(@NonNull View rootView, @NonNull ImageView channelIcon, @NonNull Group groupCurrent, @NonNull Group groupNext, @NonNull Group groupVod, @NonNull View line, @NonNull TextView nextTimeRange, @NonNull TextView nextTitle, @NonNull TextView statusText, @NonNull LinearLayout timeContainer, @NonNull Group timeGroup, @NonNull TextView timeRangeText, @NonNull TextView titleText, @NonNull LinearLayout vodWatch, @NonNull ImageView vodWatchPlay, @NonNull TextView vodWatchText, @NonNull LinearLayout watch, @NonNull ImageView watchPlay, @NonNull TextView watchText) {
    this.rootView = rootView;
    this.channelIcon = channelIcon;
    this.groupCurrent = groupCurrent;
    this.groupNext = groupNext;
    this.groupVod = groupVod;
    this.line = line;
    this.nextTimeRange = nextTimeRange;
    this.nextTitle = nextTitle;
    this.statusText = statusText;
    this.timeContainer = timeContainer;
    this.timeGroup = timeGroup;
    this.timeRangeText = timeRangeText;
    this.titleText = titleText;
    this.vodWatch = vodWatch;
    this.vodWatchPlay = vodWatchPlay;
    this.vodWatchText = vodWatchText;
    this.watch = watch;
    this.watchPlay = watchPlay;
    this.watchText = watchText;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgInfoBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Checked explicitly so a null parent fails here with a message naming parent, instead of
    // failing inside inflation or bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent. Its return value is ignored
    // because bind then works on parent directly.
    inflater.inflate(R.layout.epg_info, parent);
    // Since the root is parent, another child of parent with one of these ids may be found
    // instead. findChildViewById returns the first match among parent's children in child order.
    return bind(parent);
  }

  @NonNull
  public static EpgInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out with id still holding the id just tried. For example, if
    // channel_icon through line are found but next_time_range is not, the error names
    // next_time_range and the twelve later ids are never searched.
    missingId: {
      id = R.id.channel_icon;
      // If rootView is not a ViewGroup this lookup returns null, so the failure names
      // channel_icon.
      ImageView channelIcon = ViewBindings.findChildViewById(rootView, id);
      if (channelIcon == null) {
        break missingId;
      }

      id = R.id.group_current;
      Group groupCurrent = ViewBindings.findChildViewById(rootView, id);
      if (groupCurrent == null) {
        break missingId;
      }

      id = R.id.group_next;
      Group groupNext = ViewBindings.findChildViewById(rootView, id);
      if (groupNext == null) {
        break missingId;
      }

      id = R.id.group_vod;
      Group groupVod = ViewBindings.findChildViewById(rootView, id);
      if (groupVod == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.next_time_range;
      TextView nextTimeRange = ViewBindings.findChildViewById(rootView, id);
      if (nextTimeRange == null) {
        break missingId;
      }

      id = R.id.next_title;
      TextView nextTitle = ViewBindings.findChildViewById(rootView, id);
      if (nextTitle == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.time_container;
      LinearLayout timeContainer = ViewBindings.findChildViewById(rootView, id);
      if (timeContainer == null) {
        break missingId;
      }

      id = R.id.time_group;
      Group timeGroup = ViewBindings.findChildViewById(rootView, id);
      if (timeGroup == null) {
        break missingId;
      }

      id = R.id.time_range_text;
      TextView timeRangeText = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.vod_watch;
      LinearLayout vodWatch = ViewBindings.findChildViewById(rootView, id);
      if (vodWatch == null) {
        break missingId;
      }

      id = R.id.vod_watch_play;
      ImageView vodWatchPlay = ViewBindings.findChildViewById(rootView, id);
      if (vodWatchPlay == null) {
        break missingId;
      }

      id = R.id.vod_watch_text;
      TextView vodWatchText = ViewBindings.findChildViewById(rootView, id);
      if (vodWatchText == null) {
        break missingId;
      }

      id = R.id.watch;
      LinearLayout watch = ViewBindings.findChildViewById(rootView, id);
      if (watch == null) {
        break missingId;
      }

      id = R.id.watch_play;
      ImageView watchPlay = ViewBindings.findChildViewById(rootView, id);
      if (watchPlay == null) {
        break missingId;
      }

      id = R.id.watch_text;
      TextView watchText = ViewBindings.findChildViewById(rootView, id);
      if (watchText == null) {
        break missingId;
      }

      return new EpgInfoBinding(rootView, channelIcon, groupCurrent, groupNext, groupVod, line, nextTimeRange, nextTitle, statusText, timeContainer, timeGroup, timeRangeText, titleText, vodWatch, vodWatchPlay, vodWatchText, watch, watchPlay, watchText);
    }
    // getResourceName gives a package:type/name string, so the message ends with id/ followed by
    // the missing view's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
