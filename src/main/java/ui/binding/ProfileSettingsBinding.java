/*
 * Holds typed references to the views of the profile_settings layout, so callers reach them as
 * fields instead of looking each one up. Callers get an instance from an inflate method, which
 * builds the view tree and hands its root to bind, or they call bind directly on a tree inflated
 * elsewhere. bind looks up eighteen child views by id in a fixed order and stops at the first one
 * that is absent, so a returned instance has every field non-null. The root itself must be a
 * BrowseConstraingLayout, and it is stored twice: as the private root and as dock.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.BrowseConstraingLayout;
import ua.lormelor.androidtv.widget.MySwitch;

/**
 * Binds the views of one inflated profile_settings layout.
 */
public final class ProfileSettingsBinding {
  /**
   * Root of the bound tree, returned by getRoot. bind passes the same object for dock, so the two
   * fields refer to one view.
   */
  @NonNull
  private final BrowseConstraingLayout rootView;

  /**
   * Not looked up by id. It is the root view cast to BrowseConstraingLayout, which gives callers
   * public field access to the same object getRoot returns.
   */
  @NonNull
  public final BrowseConstraingLayout dock;

  @NonNull
  public final View previewBorder;

  @NonNull
  public final FrameLayout previewCard;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final RadioButton rbLanguageEn;

  @NonNull
  public final RadioButton rbLanguageRu;

  @NonNull
  public final RadioButton rbLanguageSystem;

  @NonNull
  public final RadioButton rbLanguageUk;

  @NonNull
  public final RadioButton rbStartupHome;

  @NonNull
  public final RadioButton rbStartupTv;

  @NonNull
  public final RadioGroup rgLanguage;

  @NonNull
  public final RadioGroup rgStartupScreen;

  @NonNull
  public final RadioGroup rgTheme;

  @NonNull
  public final MySwitch switchAutoPlay;

  @NonNull
  public final MySwitch switchBackgroundVideo;

  @NonNull
  public final MySwitch switchShowActionName;

  @NonNull
  public final MySwitch switchSubprofileSelection;

  @NonNull
  public final TextView themeSummary;

  @NonNull
  public final TextView themeTitle;

  /**
   * Private, so instances come only from bind, after every child view has been found. dock is the
   * last parameter although its field is declared second; bind passes the root in both the first
   * and the last position.
   */
  private ProfileSettingsBinding(@NonNull BrowseConstraingLayout rootView, @NonNull View previewBorder, @NonNull FrameLayout previewCard, @NonNull ImageView previewImage, @NonNull RadioButton rbLanguageEn, @NonNull RadioButton rbLanguageRu, @NonNull RadioButton rbLanguageSystem, @NonNull RadioButton rbLanguageUk, @NonNull RadioButton rbStartupHome, @NonNull RadioButton rbStartupTv, @NonNull RadioGroup rgLanguage, @NonNull RadioGroup rgStartupScreen, @NonNull RadioGroup rgTheme, @NonNull MySwitch switchAutoPlay, @NonNull MySwitch switchBackgroundVideo, @NonNull MySwitch switchShowActionName, @NonNull MySwitch switchSubprofileSelection, @NonNull TextView themeSummary, @NonNull TextView themeTitle, @NonNull BrowseConstraingLayout dock) {
    this.rootView = rootView;
    this.previewBorder = previewBorder;
    this.previewCard = previewCard;
    this.previewImage = previewImage;
    this.rbLanguageEn = rbLanguageEn;
    this.rbLanguageRu = rbLanguageRu;
    this.rbLanguageSystem = rbLanguageSystem;
    this.rbLanguageUk = rbLanguageUk;
    this.rbStartupHome = rbStartupHome;
    this.rbStartupTv = rbStartupTv;
    this.rgLanguage = rgLanguage;
    this.rgStartupScreen = rgStartupScreen;
    this.rgTheme = rgTheme;
    this.switchAutoPlay = switchAutoPlay;
    this.switchBackgroundVideo = switchBackgroundVideo;
    this.switchShowActionName = switchShowActionName;
    this.switchSubprofileSelection = switchSubprofileSelection;
    this.themeSummary = themeSummary;
    this.themeTitle = themeTitle;
    this.dock = dock;
  }

  /**
   * Returns the root stored at construction. For a tree built by inflate, this root is attached to
   * a parent only if attachToParent was true.
   */
  @NonNull
  public BrowseConstraingLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root is not attached and gets no LayoutParams from a
   * container. The caller must add getRoot() to a view hierarchy itself.
   */
  @NonNull
  public static ProfileSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false even when attaching is wanted. The parent, if given, is used only to
    // create fitting LayoutParams, so the inflater returns the layout's own root rather than the
    // parent, and that root is what gets bound.
    View root = inflater.inflate(R.layout.profile_settings, parent, false);
    // When attachToParent is true, parent must be non-null; otherwise this addView call throws
    // NullPointerException before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a child is missing, bind throws here, and by then the root may already have been added to
    // parent.
    return bind(root);
  }

  /**
   * Each lookup is followed by a null check, so the first absent id ends the search and later ids
   * are never looked up. Example: if preview_border and preview_card are found but preview_image
   * is absent, id still holds R.id.preview_image when the block is left, and the exception names
   * that id.
   */
  @NonNull
  public static ProfileSettingsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup skip past the return to the shared error code below
    // with a single break.
    missingId: {
      id = R.id.preview_border;
      View previewBorder = ViewBindings.findChildViewById(rootView, id);
      if (previewBorder == null) {
        break missingId;
      }

      id = R.id.preview_card;
      FrameLayout previewCard = ViewBindings.findChildViewById(rootView, id);
      if (previewCard == null) {
        break missingId;
      }

      id = R.id.preview_image;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.rb_language_en;
      RadioButton rbLanguageEn = ViewBindings.findChildViewById(rootView, id);
      if (rbLanguageEn == null) {
        break missingId;
      }

      id = R.id.rb_language_ru;
      RadioButton rbLanguageRu = ViewBindings.findChildViewById(rootView, id);
      if (rbLanguageRu == null) {
        break missingId;
      }

      id = R.id.rb_language_system;
      RadioButton rbLanguageSystem = ViewBindings.findChildViewById(rootView, id);
      if (rbLanguageSystem == null) {
        break missingId;
      }

      id = R.id.rb_language_uk;
      RadioButton rbLanguageUk = ViewBindings.findChildViewById(rootView, id);
      if (rbLanguageUk == null) {
        break missingId;
      }

      id = R.id.rb_startup_home;
      RadioButton rbStartupHome = ViewBindings.findChildViewById(rootView, id);
      if (rbStartupHome == null) {
        break missingId;
      }

      id = R.id.rb_startup_tv;
      RadioButton rbStartupTv = ViewBindings.findChildViewById(rootView, id);
      if (rbStartupTv == null) {
        break missingId;
      }

      id = R.id.rg_language;
      RadioGroup rgLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rgLanguage == null) {
        break missingId;
      }

      id = R.id.rg_startup_screen;
      RadioGroup rgStartupScreen = ViewBindings.findChildViewById(rootView, id);
      if (rgStartupScreen == null) {
        break missingId;
      }

      id = R.id.rg_theme;
      RadioGroup rgTheme = ViewBindings.findChildViewById(rootView, id);
      if (rgTheme == null) {
        break missingId;
      }

      id = R.id.switch_auto_play;
      MySwitch switchAutoPlay = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoPlay == null) {
        break missingId;
      }

      id = R.id.switch_background_video;
      MySwitch switchBackgroundVideo = ViewBindings.findChildViewById(rootView, id);
      if (switchBackgroundVideo == null) {
        break missingId;
      }

      id = R.id.switch_show_action_name;
      MySwitch switchShowActionName = ViewBindings.findChildViewById(rootView, id);
      if (switchShowActionName == null) {
        break missingId;
      }

      id = R.id.switch_subprofile_selection;
      MySwitch switchSubprofileSelection = ViewBindings.findChildViewById(rootView, id);
      if (switchSubprofileSelection == null) {
        break missingId;
      }

      id = R.id.theme_summary;
      TextView themeSummary = ViewBindings.findChildViewById(rootView, id);
      if (themeSummary == null) {
        break missingId;
      }

      id = R.id.theme_title;
      TextView themeTitle = ViewBindings.findChildViewById(rootView, id);
      if (themeTitle == null) {
        break missingId;
      }

      // Both casts of rootView throw ClassCastException if the root is not a
      // BrowseConstraingLayout, even when all eighteen children were found.
      return new ProfileSettingsBinding((BrowseConstraingLayout) rootView, previewBorder, previewCard, previewImage, rbLanguageEn, rbLanguageRu, rbLanguageSystem, rbLanguageUk, rbStartupHome, rbStartupTv, rgLanguage, rgStartupScreen, rgTheme, switchAutoPlay, switchBackgroundVideo, switchShowActionName, switchSubprofileSelection, themeSummary, themeTitle, (BrowseConstraingLayout) rootView);
    }
    // Reached only through a break. At that point id holds the last value assigned, which is the
    // id whose lookup returned null, and getResourceName turns it into a package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name rather than the bare integer id, so it shows which
    // layout entry is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
