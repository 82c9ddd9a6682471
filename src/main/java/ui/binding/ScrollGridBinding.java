/*
 * Binds a BrowseFrameLayout-rooted detail layout with background and logo images, title, subtitle
 * and other text views, a scrollable description, a vertical grid and a loading widget, each
 * exposed as a public final field. inflate builds the tree detached, optionally adds it to the
 * parent, and calls bind, which looks up thirteen children in fixed order and throws
 * NullPointerException naming the first absent one. getRoot and browseLayout return the same root
 * object.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBindings;

import butterknife.R;

import ua.lormelor.androidtv.widget.WidgetLoading;

public final class ScrollGridBinding {
  private final BrowseFrameLayout rootView;

  public final BrowseFrameLayout browseLayout;

  public final ImageView background;

  public final TextView date;

  public final TextView descriptionText;

  /**
   * grid is a VerticalGridView; GridLoadingBinding binds the same ID as a MyVerticalbGridView, and
   * the loading ID is likewise shared with other bindings in this package.
   */
  public final VerticalGridView grid;

  /**
   * description is filled from infoText, the eighth lookup, not from descriptionText, which is a
   * separate field.
   */
  public final TextView description;

  public final WidgetLoading loading;

  public final ImageView topLogo;

  /**
   * genre takes priceText and imdb takes ratingText, so a change to either view must follow the
   * constructor parameter rather than the field name.
   */
  public final TextView genre;

  /**
   * contentLogo holds the ImageView bound as poster, the second lookup, while topLogo holds logo,
   * the last one.
   */
  public final ImageView contentLogo;

  public final TextView imdb;

  public final ScrollView fullDescription;

  public final TextView subtitle;

  public final TextView title;

  private ScrollGridBinding(@NonNull BrowseFrameLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull ImageView poster, @NonNull TextView dateText,
      @NonNull TextView descriptionText, @NonNull ScrollView scrollView,
      @NonNull VerticalGridView gridView, @NonNull WidgetLoading loading,
      @NonNull TextView infoText, @NonNull TextView priceText, @NonNull TextView ratingText,
      @NonNull TextView subtitleText, @NonNull TextView titleText, @NonNull ImageView logo) {
    this.rootView = rootView;
    this.background = backgroundImage;
    this.contentLogo = poster;
    this.date = dateText;
    this.descriptionText = descriptionText;
    this.fullDescription = scrollView;
    this.grid = gridView;
    this.loading = loading;
    this.description = infoText;
    this.genre = priceText;
    this.imdb = ratingText;
    this.subtitle = subtitleText;
    this.title = titleText;
    this.topLogo = logo;
    // browseLayout is assigned the same rootView reference, so both fields and getRoot return one
    // object.
    this.browseLayout = rootView;
  }

  @NonNull
  public BrowseFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, since addView is called on it directly.
    View root = inflater.inflate(2131623974, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollGridBinding bind(@NonNull View rootView) {
    // Records the ID of each required view before lookup so a missing one can be reported.
    int id;
    missingId: {
      id = 2131427489;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = 2131427678;
      ImageView poster = ViewBindings.findChildViewById(rootView, id);
      if (poster == null) {
        break missingId;
      }

      // The cast sits between lookups. Missing background or contentLogo views are reported before
      // a wrong root type throws ClassCastException.
      BrowseFrameLayout browseLayout = (BrowseFrameLayout) rootView;

      id = 2131427889;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = 2131427914;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = 2131427923;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131427943;
      VerticalGridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = 2131428155;
      WidgetLoading loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = 2131428332;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = 2131428548;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = 2131428622;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = 2131428707;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // title is resolved through the butterknife R constant; the final logo lookup comes after
      // it, so a missing title is reported before a missing logo.
      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131428724;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned views; browseLayout was cast earlier in
      // the block.
      return new ScrollGridBinding(browseLayout, backgroundImage, poster, dateText,
          descriptionText, scrollView, gridView, loading, infoText, priceText, ratingText,
          subtitleText, titleText, logo);
    }
    // The exception type is NullPointerException even though the cause is a layout without the
    // expected child view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
