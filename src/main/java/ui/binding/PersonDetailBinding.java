/*
 * Holds typed references to the person_detail layout's views, including the app widgets
 * WidgetLoading and WidgetVideoDescription. inflate creates the tree and hands its root to bind.
 * bind looks up eleven required children below that root in a fixed order and builds the binding
 * only when each one is found; otherwise it throws, naming the first absent id. All fields are
 * final, so a binding stays tied to the views found at bind time.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.WidgetLoading;
import ua.lormelor.androidtv.widget.WidgetVideoDescription;

/**
 * Binds the views of one inflated person_detail layout.
 */
public final class PersonDetailBinding {
  @NonNull
  private final BrowseFrameLayout rootView;

  /**
   * Same object as rootView; it is not looked up by id but taken from the root passed to bind.
   */
  @NonNull
  public final BrowseFrameLayout browseFrame;

  @NonNull
  public final TextView exampleText;

  @NonNull
  public final ImageView fullPhoto;

  @NonNull
  public final FrameLayout fullPhotoContainer;

  @NonNull
  public final ScrollView fullStoryContainer;

  @NonNull
  public final VerticalGridView grid;

  @NonNull
  public final WidgetLoading loadingIndicator;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView originalName;

  @NonNull
  public final ImageView photo;

  @NonNull
  public final TextView story;

  @NonNull
  public final WidgetVideoDescription videoDescription;

  /**
   * Arguments are positional and several share a type (four TextViews, two ImageViews), so a
   * swapped argument at the call in bind compiles but wires the wrong view.
   */
  private PersonDetailBinding(@NonNull BrowseFrameLayout rootView, @NonNull TextView exampleText, @NonNull ImageView fullPhoto, @NonNull FrameLayout fullPhotoContainer, @NonNull ScrollView fullStoryContainer, @NonNull VerticalGridView grid, @NonNull WidgetLoading loadingIndicator, @NonNull TextView name, @NonNull TextView originalName, @NonNull ImageView photo, @NonNull TextView story, @NonNull WidgetVideoDescription videoDescription, @NonNull BrowseFrameLayout browseFrame) {
    this.rootView = rootView;
    this.exampleText = exampleText;
    this.fullPhoto = fullPhoto;
    this.fullPhotoContainer = fullPhotoContainer;
    this.fullStoryContainer = fullStoryContainer;
    this.grid = grid;
    this.loadingIndicator = loadingIndicator;
    this.name = name;
    this.originalName = originalName;
    this.photo = photo;
    this.story = story;
    this.videoDescription = videoDescription;
    this.browseFrame = browseFrame;
  }

  @NonNull
  public BrowseFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are not turned into layout params and
    // nothing is attached; the caller adds the root to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PersonDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is skipped here so inflate returns the layout root rather than parent; addView
    // below performs the attach instead.
    View root = inflater.inflate(R.layout.person_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersonDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order of these checks decides which id the error names: with both full_photo and grid
      // absent, the break happens at full_photo first.
      id = R.id.example_text;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when nothing matches; the assignment then casts to the declared type, so a view of
      // another class here fails with ClassCastException.
      TextView exampleText = ViewBindings.findChildViewById(rootView, id);
      if (exampleText == null) {
        break missingId;
      }

      id = R.id.full_photo;
      ImageView fullPhoto = ViewBindings.findChildViewById(rootView, id);
      if (fullPhoto == null) {
        break missingId;
      }

      id = R.id.full_photo_container;
      FrameLayout fullPhotoContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullPhotoContainer == null) {
        break missingId;
      }

      id = R.id.full_story_container;
      ScrollView fullStoryContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullStoryContainer == null) {
        break missingId;
      }

      id = R.id.grid;
      VerticalGridView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.loading_indicator;
      WidgetLoading loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.original_name;
      TextView originalName = ViewBindings.findChildViewById(rootView, id);
      if (originalName == null) {
        break missingId;
      }

      id = R.id.photo;
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.story;
      TextView story = ViewBindings.findChildViewById(rootView, id);
      if (story == null) {
        break missingId;
      }

      id = R.id.video_description;
      WidgetVideoDescription videoDescription = ViewBindings.findChildViewById(rootView, id);
      if (videoDescription == null) {
        break missingId;
      }

      // rootView fills both the root and browseFrame slots, and it must be a BrowseFrameLayout for
      // the cast to succeed.
      return new PersonDetailBinding((BrowseFrameLayout) rootView, exampleText, fullPhoto, fullPhotoContainer, fullStoryContainer, grid, loadingIndicator, name, originalName, photo, story, videoDescription, (BrowseFrameLayout) rootView);
    }
    // getResourceName gives the package-qualified form package:id/entry, so the message ends with
    // that full name rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
