/*
 * Looks up nine named child views under one root and keeps them as final fields, so callers reach
 * them without searching again. inflate adds the content_info layout's views straight into the
 * given parent and then runs bind on that parent, so the parent becomes the root. bind checks each
 * id in a fixed order. It either returns a binding with every field set or throws naming the first
 * absent view, so a partly filled binding is never returned.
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
import ua.lormelor.androidtv.widget.WidgetProgramInfo;
import ua.lormelor.androidtv.widget.WidgetVideoDescription;

/**
 * Binds the views that ContentInfo inflates into itself; root is that parent view.
 */
public final class ContentInfoBinding {
  /**
   * Typed as plain View because bind accepts any View as root, so no narrower type is assumed.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ciFocusIcon;

  @NonNull
  public final WidgetProgramInfo ciProgramInfo;

  @NonNull
  public final WidgetVideoDescription ciVideoDescription;

  @NonNull
  public final LinearLayout ciVodWatch;

  @NonNull
  public final ImageView ciVodWatchIcon;

  @NonNull
  public final TextView ciVodWatchText;

  @NonNull
  public final LinearLayout ciWatch;

  @NonNull
  public final ImageView ciWatchIcon;

  @NonNull
  public final TextView ciWatchText;

  /**
   * Private, and called only from bind after every lookup has succeeded, so each field is known to
   * be non-null.
   */
  private ContentInfoBinding(@NonNull View rootView, @NonNull ImageView ciFocusIcon, @NonNull WidgetProgramInfo ciProgramInfo, @NonNull WidgetVideoDescription ciVideoDescription, @NonNull LinearLayout ciVodWatch, @NonNull ImageView ciVodWatchIcon, @NonNull TextView ciVodWatchText, @NonNull LinearLayout ciWatch, @NonNull ImageView ciWatchIcon, @NonNull TextView ciWatchText) {
    this.rootView = rootView;
    this.ciFocusIcon = ciFocusIcon;
    this.ciProgramInfo = ciProgramInfo;
    this.ciVideoDescription = ciVideoDescription;
    this.ciVodWatch = ciVodWatch;
    this.ciVodWatchIcon = ciVodWatchIcon;
    this.ciVodWatchText = ciVodWatchText;
    this.ciWatch = ciWatch;
    this.ciWatchIcon = ciWatchIcon;
    this.ciWatchText = ciWatchText;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentInfoBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Fails early with a NullPointerException naming parent, rather than later inside inflation or
    // bind, even though the parameter is marked non-null.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument form attaches the inflated views to parent. Its return value is not needed
    // because the binding is built from parent itself.
    inflater.inflate(R.layout.content_info, parent);
    return bind(parent);
  }

  @NonNull
  public static ContentInfoBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out to the error code below while id still holds
    // the id just tried. For example, if ci_focus_icon and ci_program_info are found but
    // ci_video_description is not, id is ci_video_description when the block exits.
    missingId: {
      id = R.id.ci_focus_icon;
      // findChildViewById searches only below rootView, not rootView itself, and returns null when
      // no view has the id. A view of another class with that id fails the assignment with
      // ClassCastException.
      ImageView ciFocusIcon = ViewBindings.findChildViewById(rootView, id);
      if (ciFocusIcon == null) {
        break missingId;
      }

      id = R.id.ci_program_info;
      WidgetProgramInfo ciProgramInfo = ViewBindings.findChildViewById(rootView, id);
      if (ciProgramInfo == null) {
        break missingId;
      }

      id = R.id.ci_video_description;
      WidgetVideoDescription ciVideoDescription = ViewBindings.findChildViewById(rootView, id);
      if (ciVideoDescription == null) {
        break missingId;
      }

      id = R.id.ci_vod_watch;
      LinearLayout ciVodWatch = ViewBindings.findChildViewById(rootView, id);
      if (ciVodWatch == null) {
        break missingId;
      }

      id = R.id.ci_vod_watch_icon;
      ImageView ciVodWatchIcon = ViewBindings.findChildViewById(rootView, id);
      if (ciVodWatchIcon == null) {
        break missingId;
      }

      id = R.id.ci_vod_watch_text;
      TextView ciVodWatchText = ViewBindings.findChildViewById(rootView, id);
      if (ciVodWatchText == null) {
        break missingId;
      }

      id = R.id.ci_watch;
      LinearLayout ciWatch = ViewBindings.findChildViewById(rootView, id);
      if (ciWatch == null) {
        break missingId;
      }

      id = R.id.ci_watch_icon;
      ImageView ciWatchIcon = ViewBindings.findChildViewById(rootView, id);
      if (ciWatchIcon == null) {
        break missingId;
      }

      id = R.id.ci_watch_text;
      TextView ciWatchText = ViewBindings.findChildViewById(rootView, id);
      if (ciWatchText == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded, so the constructor receives no null.
      return new ContentInfoBinding(rootView, ciFocusIcon, ciProgramInfo, ciVideoDescription, ciVodWatch, ciVodWatchIcon, ciVodWatchText, ciWatch, ciWatchIcon, ciWatchText);
    }
    // getResourceName turns the integer id into a package:type/name string, for example ending in
    // id/ci_watch, so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown even though nothing null was dereferenced; code catching
    // failures from bind should expect this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
