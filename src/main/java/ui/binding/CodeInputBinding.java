/*
 * Resolves a code_input view tree: a title, an input field with its container, a loader and four
 * buttons. inflate builds the tree unattached and may add it to a parent. bind resolves the eight
 * children by id in order and throws with the resource name of the first missing id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.WidgetButton;
import ua.lormelor.androidtv.widget.WidgetLoading;

/**
 * Binds the views of one inflated code_input layout.
 */
public final class CodeInputBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WidgetButton closeButton;

  @NonNull
  public final LinearLayout codeContainer;

  /**
   * Typed as EditText, so the view under code_input must be an EditText or a subclass, or the
   * lookup's assignment throws ClassCastException.
   */
  @NonNull
  public final EditText codeInput;

  @NonNull
  public final WidgetButton helpButton;

  @NonNull
  public final WidgetLoading loader;

  @NonNull
  public final WidgetButton resendButton;

  @NonNull
  public final WidgetButton submitButton;

  @NonNull
  public final TextView title;

  private CodeInputBinding(@NonNull ConstraintLayout rootView, @NonNull WidgetButton closeButton, @NonNull LinearLayout codeContainer, @NonNull EditText codeInput, @NonNull WidgetButton helpButton, @NonNull WidgetLoading loader, @NonNull WidgetButton resendButton, @NonNull WidgetButton submitButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.codeContainer = codeContainer;
    this.codeInput = codeInput;
    this.helpButton = helpButton;
    this.loader = loader;
    this.resendButton = resendButton;
    this.submitButton = submitButton;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CodeInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless form: the root gets no layout params from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CodeInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attach false so that this call returns the layout root. Attaching happens
    // below only on request.
    View root = inflater.inflate(R.layout.code_input, parent, false);
    // attachToParent true with a null parent makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CodeInputBinding bind(@NonNull View rootView) {
    int id;
    // Lookups break out of this block at the first null, leaving id set to the absent view's id.
    missingId: {
      id = R.id.close_button;
      WidgetButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // codeContainer and codeInput are separate lookups under the root, so both ids must exist
      // somewhere in the tree.
      id = R.id.code_container;
      LinearLayout codeContainer = ViewBindings.findChildViewById(rootView, id);
      if (codeContainer == null) {
        break missingId;
      }

      id = R.id.code_input;
      EditText codeInput = ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) {
        break missingId;
      }

      id = R.id.help_button;
      WidgetButton helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      // The loader is checked like the buttons, so a missing loader fails the whole bind.
      id = R.id.loader;
      WidgetLoading loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.resend_button;
      WidgetButton resendButton = ViewBindings.findChildViewById(rootView, id);
      if (resendButton == null) {
        break missingId;
      }

      id = R.id.submit_button;
      WidgetButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Cast to ConstraintLayout, so a root of another class throws ClassCastException here.
      return new CodeInputBinding((ConstraintLayout) rootView, closeButton, codeContainer, codeInput, helpButton, loader, resendButton, submitButton, title);
    }
    // For example, with every view but submit_button present, the break comes at the seventh
    // lookup and the message names submit_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
