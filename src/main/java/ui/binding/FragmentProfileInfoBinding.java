/*
 * Inflates or wraps the fragment_profile_info layout and keeps typed references to its device-name
 * text and four value text views, so callers never look them up again. Both inflate overloads end
 * in bind. bind resolves every view up front and fails fast with the name of the first view it
 * cannot find, so every field is fixed and non-null once an instance exists.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;

/**
 * Binds the views of one inflated fragment_profile_info layout.
 */
public final class FragmentProfileInfoBinding {
  /**
   * Kept private and reachable only through getRoot; it is the exact view given to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView dolbyValue;

  @NonNull
  public final TextView hdrValue;

  @NonNull
  public final TextView hevcValue;

  @NonNull
  public final TextView uhdValue;

  private FragmentProfileInfoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView deviceName, @NonNull TextView dolbyValue, @NonNull TextView hdrValue, @NonNull TextView hevcValue, @NonNull TextView uhdValue) {
    this.rootView = rootView;
    this.deviceName = deviceName;
    this.dolbyValue = dolbyValue;
    this.hdrValue = hdrValue;
    this.hevcValue = hevcValue;
    this.uhdValue = uhdValue;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent, so the inflated root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false and attaching separately lets parent supply layout params during inflation
    // while the caller decides on attaching; with attachToParent true, parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_profile_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileInfoBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the resource id of the lookup in progress, so breaking out leaves it naming
    // the first view not found; lookups run in field order and stop at the first miss.
    missingId: {
      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.dolby_value;
      TextView dolbyValue = ViewBindings.findChildViewById(rootView, id);
      if (dolbyValue == null) {
        break missingId;
      }

      id = R.id.hdr_value;
      TextView hdrValue = ViewBindings.findChildViewById(rootView, id);
      if (hdrValue == null) {
        break missingId;
      }

      id = R.id.hevc_value;
      TextView hevcValue = ViewBindings.findChildViewById(rootView, id);
      if (hevcValue == null) {
        break missingId;
      }

      id = R.id.uhd_value;
      TextView uhdValue = ViewBindings.findChildViewById(rootView, id);
      if (uhdValue == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout, for example when bind is
      // handed the root of a different layout.
      return new FragmentProfileInfoBinding((ConstraintLayout) rootView, deviceName, dolbyValue, hdrValue, hevcValue, uhdValue);
    }
    // Reached only after a failed lookup; turns the numeric id into its package:type/entry
    // resource name so the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
