/*
 * Inflates or wraps the fragment_profile_speed_test layout and keeps typed references to its
 * content panel, three text views and start button. The inflate overloads funnel into bind, which
 * looks up each view once and throws on the first absent one. The result is a set of final,
 * non-null fields the caller can use for the life of the view tree.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.WidgetButton;

/**
 * Binds the views of one inflated fragment_profile_speed_test layout.
 */
public final class FragmentProfileSpeedTestBinding {
  /**
   * Same object bind received; only getRoot exposes it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView qualityText;

  @NonNull
  public final TextView speedText;

  @NonNull
  public final WidgetButton startButton;

  private FragmentProfileSpeedTestBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout content, @NonNull TextView progressText, @NonNull TextView qualityText, @NonNull TextView speedText, @NonNull WidgetButton startButton) {
    this.rootView = rootView;
    this.content = content;
    this.progressText = progressText;
    this.qualityText = qualityText;
    this.speedText = speedText;
    this.startButton = startButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileSpeedTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attach; the root then has no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileSpeedTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches here; attaching is done by addView below only when asked, and a
    // null parent with attachToParent true fails there with NullPointerException.
    View root = inflater.inflate(R.layout.fragment_profile_speed_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileSpeedTestBinding bind(@NonNull View rootView) {
    int id;
    // On any miss the code breaks out of this labelled block with id still set to the failed
    // lookup, which the error message below then names; views after the miss are never searched.
    missingId: {
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.quality_text;
      TextView qualityText = ViewBindings.findChildViewById(rootView, id);
      if (qualityText == null) {
        break missingId;
      }

      id = R.id.speed_text;
      TextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      id = R.id.start_button;
      // The lookup's return type is inferred from the variable, so a view with this id that is not
      // a WidgetButton raises ClassCastException here instead of yielding null.
      WidgetButton startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      // Success path; the root cast requires the layout's top element to be a ConstraintLayout.
      return new FragmentProfileSpeedTestBinding((ConstraintLayout) rootView, content, progressText, qualityText, speedText, startButton);
    }
    // Names the view whose id failed, e.g. the content panel if it was absent, since that is
    // checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
