/*
 * Inflates or wraps the fragment_promotions_user_referrer_program layout and keeps typed
 * references to eighteen of its views: panels, texts, images, a list, a progress bar and a terms
 * button. Both inflate overloads pass the new root to bind. bind checks the eighteen ids one after
 * another in alphabetical field order and stops at the first one it cannot find, throwing an
 * exception with that id's resource name. A binding therefore exists only when every view was
 * found, and all its fields stay fixed for its lifetime; the class itself sets no text, images,
 * visibility or list adapter on any of them.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.WidgetButton;

/**
 * Binds the views of one inflated fragment_promotions_user_referrer_program layout.
 */
public final class FragmentPromotionsUserReferrerProgramBinding {
  /**
   * The top-level view bind was given, cast to ConstraintLayout; getRoot is the only accessor.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout buttonPanel;

  @NonNull
  public final LinearLayout controlsPanel;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final LinearLayout emptyContainer;

  @NonNull
  public final ImageView gladIcon;

  /**
   * The binding only holds this list; it attaches no adapter or layout manager to it.
   */
  @NonNull
  public final RecyclerView invitedList;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ImageView personImage;

  @NonNull
  public final TextView referralPlanInfo;

  @NonNull
  public final TextView referrerPlanInfo;

  @NonNull
  public final TextView rightFree;

  @NonNull
  public final TextView rightHint;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final WidgetButton termsButton;

  @NonNull
  public final TextView timeText;

  /**
   * Arguments follow field order exactly, and bind passes them in that order, so adding a view
   * means changing the field, this signature and the call in bind together.
   */
  private FragmentPromotionsUserReferrerProgramBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout buttonPanel, @NonNull LinearLayout controlsPanel, @NonNull TextView descriptionText, @NonNull TextView durationText, @NonNull LinearLayout emptyContainer, @NonNull ImageView gladIcon, @NonNull RecyclerView invitedList, @NonNull ProgressBar loading, @NonNull ImageView logoImage, @NonNull ImageView personImage, @NonNull TextView referralPlanInfo, @NonNull TextView referrerPlanInfo, @NonNull TextView rightFree, @NonNull TextView rightHint, @NonNull TextView statusText, @NonNull TextView subtitleText, @NonNull WidgetButton termsButton, @NonNull TextView timeText) {
    this.rootView = rootView;
    this.buttonPanel = buttonPanel;
    this.controlsPanel = controlsPanel;
    this.descriptionText = descriptionText;
    this.durationText = durationText;
    this.emptyContainer = emptyContainer;
    this.gladIcon = gladIcon;
    this.invitedList = invitedList;
    this.loading = loading;
    this.logoImage = logoImage;
    this.personImage = personImage;
    this.referralPlanInfo = referralPlanInfo;
    this.referrerPlanInfo = referrerPlanInfo;
    this.rightFree = rightFree;
    this.rightHint = rightHint;
    this.statusText = statusText;
    this.subtitleText = subtitleText;
    this.termsButton = termsButton;
    this.timeText = timeText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPromotionsUserReferrerProgramBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root is left detached and without
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPromotionsUserReferrerProgramBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attach false so that parent, when given, only shapes layout params; the
    // explicit addView below is the sole attach point and needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_promotions_user_referrer_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPromotionsUserReferrerProgramBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every lookup, so after a break it holds the id of the first missing
    // view; e.g. if status_text is absent, the fourteen earlier lookups succeed and the three
    // after it never run.
    missingId: {
      id = R.id.button_panel;
      LinearLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.controls_panel;
      LinearLayout controlsPanel = ViewBindings.findChildViewById(rootView, id);
      if (controlsPanel == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.duration_text;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.empty_container;
      LinearLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.glad_icon;
      ImageView gladIcon = ViewBindings.findChildViewById(rootView, id);
      if (gladIcon == null) {
        break missingId;
      }

      // A view with this id that is not a RecyclerView causes a ClassCastException at this
      // assignment rather than a null result, so type mismatches never reach the missing-view
      // message.
      id = R.id.invited_list;
      RecyclerView invitedList = ViewBindings.findChildViewById(rootView, id);
      if (invitedList == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.logo_image;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.person_image;
      ImageView personImage = ViewBindings.findChildViewById(rootView, id);
      if (personImage == null) {
        break missingId;
      }

      id = R.id.referral_plan_info;
      TextView referralPlanInfo = ViewBindings.findChildViewById(rootView, id);
      if (referralPlanInfo == null) {
        break missingId;
      }

      id = R.id.referrer_plan_info;
      TextView referrerPlanInfo = ViewBindings.findChildViewById(rootView, id);
      if (referrerPlanInfo == null) {
        break missingId;
      }

      id = R.id.right_free;
      TextView rightFree = ViewBindings.findChildViewById(rootView, id);
      if (rightFree == null) {
        break missingId;
      }

      id = R.id.right_hint;
      TextView rightHint = ViewBindings.findChildViewById(rootView, id);
      if (rightHint == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // WidgetButton is this app's own view class; the lookup requires the view with this id to be
      // of that type or a subclass.
      id = R.id.terms_button;
      WidgetButton termsButton = ViewBindings.findChildViewById(rootView, id);
      if (termsButton == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // All eighteen lookups succeeded; the root cast demands the layout's top element be a
      // ConstraintLayout or this throws ClassCastException.
      return new FragmentPromotionsUserReferrerProgramBinding((ConstraintLayout) rootView, buttonPanel, controlsPanel, descriptionText, durationText, emptyContainer, gladIcon, invitedList, loading, logoImage, personImage, referralPlanInfo, referrerPlanInfo, rightFree, rightHint, statusText, subtitleText, termsButton, timeText);
    }
    // Only reached by a break, so id is always a real resource id here and the message names
    // exactly one absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // Uses NullPointerException for a missing view, so callers catching layout problems must catch
    // that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
