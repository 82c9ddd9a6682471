/*
 * Gives typed access to a ConstraintLayout screen with eighteen required children. These are two
 * containers, a separator and an overlay view, five ImageViews, six TextViews, a RecyclerView, a
 * ProgressBar and a WidgetButton. inflate builds the tree and hands its root to bind, or bind runs
 * on an existing tree. bind looks up all eighteen in a fixed order and stops at the first one
 * missing. It builds the holder only after the root cast at the end, so a returned binding has no
 * null field.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.widget.WidgetButton;

public final class ScreenDetailBinding {
  /**
   * The view bind received, cast to ConstraintLayout; getRoot returns it.
   */
  private final ConstraintLayout rootView;

  public final FrameLayout blackBox;

  public final LinearLayout linearContainer;

  /**
   * separator and invitedGradient are plain View fields, so any view class under those IDs is
   * accepted.
   */
  public final View separator;

  public final TextView error;

  public final ImageView gladDiamont;

  public final ImageView gladIcon;

  public final View invitedGradient;

  public final RecyclerView invitedList;

  public final TextView joinEmpty;

  public final TextView joinedTitle;

  public final ProgressBar loading;

  public final ImageView imageThree;

  public final ImageView personImage;

  public final TextView textThree;

  public final TextView promocode;

  public final TextView promocodeTitle;

  public final ImageView sadIcon;

  public final WidgetButton actionButton;

  /**
   * Parameters are matched by position, not name. For example, headerText fills error, imageOne
   * and imageTwo fill gladDiamont and gladIcon, overlay fills invitedGradient, and textOne and
   * textTwo fill joinEmpty and joinedTitle. imageFour fills personImage, and textFour, textFive
   * and imageFive fill promocode, promocodeTitle and sadIcon. Reordering parameters without
   * reordering the call in bind silently swaps fields of the same type.
   */
  private ScreenDetailBinding(ConstraintLayout rootView, FrameLayout frameContainer,
      LinearLayout linearContainer, View separator, TextView headerText, ImageView imageOne,
      ImageView imageTwo, View overlay, RecyclerView recyclerList, TextView textOne,
      TextView textTwo, ProgressBar progressBar, ImageView imageThree, ImageView imageFour,
      TextView textThree, TextView textFour, TextView textFive, ImageView imageFive,
      WidgetButton actionButton) {
    this.rootView = rootView;
    this.blackBox = frameContainer;
    this.linearContainer = linearContainer;
    this.separator = separator;
    this.error = headerText;
    this.gladDiamont = imageOne;
    this.gladIcon = imageTwo;
    this.invitedGradient = overlay;
    this.invitedList = recyclerList;
    this.joinEmpty = textOne;
    this.joinedTitle = textTwo;
    this.loading = progressBar;
    this.imageThree = imageThree;
    this.personImage = imageFour;
    this.textThree = textThree;
    this.promocode = textFour;
    this.promocodeTitle = textFive;
    this.sadIcon = imageFive;
    this.actionButton = actionButton;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater builds no LayoutParams for the root, which gets them only when it
   * is added to a container later.
   */
  public static ScreenDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ScreenDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent is used only for LayoutParams here. Attaching is done by hand, so the returned view
    // is the new root rather than parent.
    View root = inflater.inflate(2131624126, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a child is missing the root stays in parent while the
    // exception propagates.
    return bind(root);
  }

  public static ScreenDetailBinding bind(View rootView) {
    // Every lookup is paired with a null check that throws NullPointerException with the ID's
    // resource name. The first miss stops bind, so a layout missing several views reports only the
    // earliest in this order.
    FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, 2131427508);
    if (frameContainer == null) {
      String missingId = rootView.getResources().getResourceName(2131427508);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    LinearLayout linearContainer = ViewBindings.findChildViewById(rootView, 2131427514);
    if (linearContainer == null) {
      String missingId = rootView.getResources().getResourceName(2131427514);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    View separator = ViewBindings.findChildViewById(rootView, 2131427770);
    if (separator == null) {
      String missingId = rootView.getResources().getResourceName(2131427770);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    TextView headerText = ViewBindings.findChildViewById(rootView, 2131427800);
    if (headerText == null) {
      String missingId = rootView.getResources().getResourceName(2131427800);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    ImageView imageOne = ViewBindings.findChildViewById(rootView, 2131427934);
    if (imageOne == null) {
      String missingId = rootView.getResources().getResourceName(2131427934);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    ImageView imageTwo = ViewBindings.findChildViewById(rootView, 2131427935);
    if (imageTwo == null) {
      String missingId = rootView.getResources().getResourceName(2131427935);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    View overlay = ViewBindings.findChildViewById(rootView, 2131428082);
    if (overlay == null) {
      String missingId = rootView.getResources().getResourceName(2131428082);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, 2131428083);
    if (recyclerList == null) {
      String missingId = rootView.getResources().getResourceName(2131428083);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    TextView textOne = ViewBindings.findChildViewById(rootView, 2131428088);
    if (textOne == null) {
      String missingId = rootView.getResources().getResourceName(2131428088);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    TextView textTwo = ViewBindings.findChildViewById(rootView, 2131428089);
    if (textTwo == null) {
      String missingId = rootView.getResources().getResourceName(2131428089);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    // The lookup result is cast to the declared type when assigned, so a view under this ID that
    // is not a ProgressBar fails with ClassCastException rather than the missing-view error. The
    // same holds for every lookup here.
    ProgressBar progressBar = ViewBindings.findChildViewById(rootView, 2131428155);
    if (progressBar == null) {
      String missingId = rootView.getResources().getResourceName(2131428155);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    ImageView imageThree = ViewBindings.findChildViewById(rootView, 2131428364);
    if (imageThree == null) {
      String missingId = rootView.getResources().getResourceName(2131428364);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    ImageView imageFour = ViewBindings.findChildViewById(rootView, 2131428365);
    if (imageFour == null) {
      String missingId = rootView.getResources().getResourceName(2131428365);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    TextView textThree = ViewBindings.findChildViewById(rootView, 2131428366);
    if (textThree == null) {
      String missingId = rootView.getResources().getResourceName(2131428366);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    TextView textFour = ViewBindings.findChildViewById(rootView, 2131428448);
    if (textFour == null) {
      String missingId = rootView.getResources().getResourceName(2131428448);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    TextView textFive = ViewBindings.findChildViewById(rootView, 2131428449);
    if (textFive == null) {
      String missingId = rootView.getResources().getResourceName(2131428449);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    ImageView imageFive = ViewBindings.findChildViewById(rootView, 2131428518);
    if (imageFive == null) {
      String missingId = rootView.getResources().getResourceName(2131428518);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    // actionButton is the last child checked, and all seventeen before it must already exist.
    WidgetButton actionButton = ViewBindings.findChildViewById(rootView, 2131428673);
    if (actionButton == null) {
      String missingId = rootView.getResources().getResourceName(2131428673);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    // A root that is not a ConstraintLayout fails with ClassCastException here, only after all
    // eighteen lookups have passed.
    return new ScreenDetailBinding((ConstraintLayout) rootView, frameContainer, linearContainer, separator, headerText, imageOne, imageTwo, overlay, recyclerList, textOne, textTwo, progressBar, imageThree, imageFour, textThree, textFour, textFive, imageFive, actionButton);
  }
}
