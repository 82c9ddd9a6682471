/*
 * Fills a caller's parent with the channel_info layout and binds it. inflate attaches the inflated
 * views to parent and then binds parent itself. bind searches that view for nine ids in order and
 * throws with the first missing id's name. Because the views join an existing parent, no detached
 * or optional-parent form is offered.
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

/**
 * Binds the views that ChannelInfo inflates into itself; root is that parent view.
 */
public final class ChannelInfoBinding {
  /**
   * Holds whatever view bind received; after inflate, this is the parent that contains the
   * inflated views. Its class is never checked.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView channelIcon;

  @NonNull
  public final LinearLayout firstPlaybackType;

  @NonNull
  public final ImageView firstPlaybackTypeIcon;

  @NonNull
  public final TextView firstPlaybackTypeText;

  @NonNull
  public final TextView firstProgramTime;

  @NonNull
  public final TextView firstProgramTitle;

  @NonNull
  public final LinearLayout secondPlaybackType;

  @NonNull
  public final TextView secondProgramTime;

  @NonNull
  public final TextView secondProgramTitle;

  private ChannelInfoBinding(@NonNull View rootView, @NonNull ImageView channelIcon, @NonNull LinearLayout firstPlaybackType, @NonNull ImageView firstPlaybackTypeIcon, @NonNull TextView firstPlaybackTypeText, @NonNull TextView firstProgramTime, @NonNull TextView firstProgramTitle, @NonNull LinearLayout secondPlaybackType, @NonNull TextView secondProgramTime, @NonNull TextView secondProgramTitle) {
    this.rootView = rootView;
    this.channelIcon = channelIcon;
    this.firstPlaybackType = firstPlaybackType;
    this.firstPlaybackTypeIcon = firstPlaybackTypeIcon;
    this.firstPlaybackTypeText = firstPlaybackTypeText;
    this.firstProgramTime = firstProgramTime;
    this.firstProgramTitle = firstProgramTitle;
    this.secondPlaybackType = secondPlaybackType;
    this.secondProgramTime = secondProgramTime;
    this.secondProgramTitle = secondProgramTitle;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The parent is required because the inflated views are added to it and it becomes the binding's
   * root.
   */
  @NonNull
  public static ChannelInfoBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Rejects a null parent up front with a NullPointerException whose message is parent, before
    // anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to a non-null root, so the layout's views become children
    // of parent.
    inflater.inflate(R.layout.channel_info, parent);
    // parent is bound rather than the inflate result; with attaching, inflate returns parent
    // anyway.
    return bind(parent);
  }

  /**
   * rootView must already contain the channel_info views, as a parent filled by inflate does. bind
   * adds nothing itself.
   */
  @NonNull
  public static ChannelInfoBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id naming that view, which skips the constructor.
    missingId: {
      id = R.id.channel_icon;
      ImageView channelIcon = ViewBindings.findChildViewById(rootView, id);
      if (channelIcon == null) {
        break missingId;
      }

      id = R.id.first_playback_type;
      LinearLayout firstPlaybackType = ViewBindings.findChildViewById(rootView, id);
      if (firstPlaybackType == null) {
        break missingId;
      }

      id = R.id.first_playback_type_icon;
      ImageView firstPlaybackTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstPlaybackTypeIcon == null) {
        break missingId;
      }

      id = R.id.first_playback_type_text;
      TextView firstPlaybackTypeText = ViewBindings.findChildViewById(rootView, id);
      if (firstPlaybackTypeText == null) {
        break missingId;
      }

      id = R.id.first_program_time;
      TextView firstProgramTime = ViewBindings.findChildViewById(rootView, id);
      if (firstProgramTime == null) {
        break missingId;
      }

      id = R.id.first_program_title;
      TextView firstProgramTitle = ViewBindings.findChildViewById(rootView, id);
      if (firstProgramTitle == null) {
        break missingId;
      }

      id = R.id.second_playback_type;
      LinearLayout secondPlaybackType = ViewBindings.findChildViewById(rootView, id);
      if (secondPlaybackType == null) {
        break missingId;
      }

      id = R.id.second_program_time;
      TextView secondProgramTime = ViewBindings.findChildViewById(rootView, id);
      if (secondProgramTime == null) {
        break missingId;
      }

      id = R.id.second_program_title;
      TextView secondProgramTitle = ViewBindings.findChildViewById(rootView, id);
      if (secondProgramTitle == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any view that holds these ids is accepted as the
      // root.
      return new ChannelInfoBinding(rootView, channelIcon, firstPlaybackType, firstPlaybackTypeIcon, firstPlaybackTypeText, firstProgramTime, firstProgramTitle, secondPlaybackType, secondProgramTime, secondProgramTitle);
    }
    // For example, if second_program_title is the only absent view, eight lookups pass, id is
    // R.id.second_program_title, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
