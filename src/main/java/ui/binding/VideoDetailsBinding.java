/*
 * Gives typed access to a ConstraintLayout screen with nine required children: a WidgetButton, two
 * ImageViews, four TextViews, a MyVerticalbGridView and a ProgressBar. inflate builds the tree and
 * passes its root to bind, or bind runs on an existing tree. bind checks each child in a fixed
 * order, throws on the first one missing and casts the root only at the end, so a returned binding
 * has every field set.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.widget.MyVerticalbGridView;
import ua.lormelor.androidtv.widget.WidgetButton;

public final class VideoDetailsBinding {
  /**
   * The view bind received, cast to ConstraintLayout; getRoot returns it unchanged.
   */
  private final ConstraintLayout rootView;

  public final WidgetButton actionButton;

  public final ImageView posterImage;

  public final TextView titleText;

  public final MyVerticalbGridView listView;

  public final TextView subtitleText;

  public final TextView descriptionText;

  public final ProgressBar progressBar;

  public final ImageView iconImage;

  public final TextView footerText;

  /**
   * Parameters and fields share names and order. Only bind calls this, after every lookup has
   * passed.
   */
  private VideoDetailsBinding(ConstraintLayout rootView, WidgetButton actionButton,
      ImageView posterImage, TextView titleText, MyVerticalbGridView listView,
      TextView subtitleText, TextView descriptionText, ProgressBar progressBar, ImageView iconImage,
      TextView footerText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.posterImage = posterImage;
    this.titleText = titleText;
    this.listView = listView;
    this.subtitleText = subtitleText;
    this.descriptionText = descriptionText;
    this.progressBar = progressBar;
    this.iconImage = iconImage;
    this.footerText = footerText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached: with no parent, the root has no LayoutParams until it is added somewhere.
   */
  public static VideoDetailsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static VideoDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies LayoutParams. Attaching happens next, so the returned view is always
    // the new root.
    View root = inflater.inflate(2131624124, parent, false);
    // A true attachToParent with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing child leaves the root in parent when the exception
    // propagates.
    return bind(root);
  }

  public static VideoDetailsBinding bind(View rootView) {
    // Each lookup is paired with a null check that throws NullPointerException naming the ID's
    // resource, and the first miss stops bind.
    WidgetButton actionButton = ViewBindings.findChildViewById(rootView, 2131427513);
    if (actionButton == null) {
      String missingId = rootView.getResources().getResourceName(2131427513);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    ImageView posterImage = ViewBindings.findChildViewById(rootView, 2131427746);
    if (posterImage == null) {
      String missingId = rootView.getResources().getResourceName(2131427746);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    TextView titleText = ViewBindings.findChildViewById(rootView, 2131427800);
    if (titleText == null) {
      String missingId = rootView.getResources().getResourceName(2131427800);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    // The generic lookup result is cast to MyVerticalbGridView on assignment, so a view of another
    // class under this ID throws ClassCastException, not the missing-view error.
    MyVerticalbGridView listView = ViewBindings.findChildViewById(rootView, 2131427943);
    if (listView == null) {
      String missingId = rootView.getResources().getResourceName(2131427943);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    TextView subtitleText = ViewBindings.findChildViewById(rootView, 2131428013);
    if (subtitleText == null) {
      String missingId = rootView.getResources().getResourceName(2131428013);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    TextView descriptionText = ViewBindings.findChildViewById(rootView, 2131428014);
    if (descriptionText == null) {
      String missingId = rootView.getResources().getResourceName(2131428014);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    ProgressBar progressBar = ViewBindings.findChildViewById(rootView, 2131428155);
    if (progressBar == null) {
      String missingId = rootView.getResources().getResourceName(2131428155);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    ImageView iconImage = ViewBindings.findChildViewById(rootView, 2131428365);
    if (iconImage == null) {
      String missingId = rootView.getResources().getResourceName(2131428365);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    TextView footerText = ViewBindings.findChildViewById(rootView, 2131428366);
    if (footerText == null) {
      String missingId = rootView.getResources().getResourceName(2131428366);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    // A root that is not a ConstraintLayout fails with ClassCastException here, after all nine
    // lookups.
    return new VideoDetailsBinding((ConstraintLayout) rootView, actionButton, posterImage, titleText, listView, subtitleText, descriptionText, progressBar, iconImage, footerText);
  }
}
