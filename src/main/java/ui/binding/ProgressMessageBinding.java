/*
 * Binds the views of a progress and message layout that is inflated directly into a given parent
 * instead of under its own root. inflate adds the layout's views to the parent and then calls bind
 * on the parent itself. Every lookup therefore searches the parent's children, and the stored root
 * is the parent. bind checks eight ids in order and throws a NullPointerException naming the first
 * one absent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import me.zhanghai.android.materialprogressbar.R;

import ua.lormelor.androidtv.widget.WidgetButton;

public final class ProgressMessageBinding {
  @NonNull
  public final WidgetButton button;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView message;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageView badge;

  /**
   * For bindings made by inflate this is the parent passed in, not a view created from the layout.
   */
  @NonNull
  private final View rootView;

  private ProgressMessageBinding(@NonNull View rootView, @NonNull FrameLayout frame,
      @NonNull LinearLayout content, @NonNull ImageView image, @NonNull ProgressBar progress,
      @NonNull ImageView icon, @NonNull ImageView badge, @NonNull TextView message,
      @NonNull WidgetButton button) {
    this.rootView = rootView;
    this.frame = frame;
    this.content = content;
    this.image = image;
    this.progress = progress;
    this.icon = icon;
    this.badge = badge;
    this.message = message;
    this.button = button;
  }

  @NonNull
  public static ProgressMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run frame, content, image, progress, icon, badge, message, button; the first null
      // ends the block with id left on that view.
      id = 2131427528;
      FrameLayout frame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = 2131427802;
      LinearLayout content = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131428163;
      ProgressBar progress = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = 2131428164;
      ImageView icon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131428166;
      ImageView badge = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = 2131428492;
      WidgetButton button = (WidgetButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      return new ProgressMessageBinding(rootView, frame, content, image, progress, icon, badge,
          message, button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ProgressMessageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check throws a NullPointerException with the message parent before the inflater
    // is touched, even though the parameter is annotated non-null.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the result to parent because parent is non-null, so no
    // addView call follows.
    inflater.inflate(2131624345, parent);
    // bind receives the parent, not the inflater's return value; for a non-null root the inflater
    // returns that root anyway.
    return ProgressMessageBinding.bind(parent);
  }
}
