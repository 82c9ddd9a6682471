/*
 * Collects the views of a text entry layout: a back control, an EditText inside a TextInputLayout,
 * an action button, and hint and title text. bind looks up each required id in order and builds
 * the binding only if every view exists and has the expected type. inflate creates the layout,
 * optionally attaches it, and passes it to bind.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.R;

import com.google.android.material.textfield.TextInputLayout;

import ua.lormelor.androidtv.widget.WidgetBack;
import ua.lormelor.androidtv.widget.WidgetButton;

public final class TextInputBinding {
  @NonNull
  public final WidgetBack backButton;

  @NonNull
  public final WidgetButton actionButton;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final TextView hint;

  @NonNull
  public final TextView title;

  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Parameter order differs from field order, with editText before inputLayout and actionButton
   * after it; bind passes its arguments in this parameter order.
   */
  private TextInputBinding(@NonNull ConstraintLayout rootView, @NonNull WidgetBack backButton,
      @NonNull EditText editText, @NonNull TextInputLayout inputLayout,
      @NonNull WidgetButton actionButton, @NonNull TextView hint, @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.editText = editText;
    this.inputLayout = inputLayout;
    this.actionButton = actionButton;
    this.hint = hint;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Every search is preceded by an assignment to id, so on a break the error names the absent
      // view; e.g. an absent hint gives a message with hint's resource name.
      id = 2131427486;
      WidgetBack backButton = (WidgetBack) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = 2131427781;
      EditText editText = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = 2131428074;
      TextInputLayout inputLayout = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = 2131428490;
      WidgetButton actionButton = (WidgetButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131428685;
      TextView hint = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout is the last check; a different root type throws
      // ClassCastException rather than the missing-view error.
      return new TextInputBinding((ConstraintLayout) rootView, backButton, editText, inputLayout,
          actionButton, hint, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TextInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only provides layout parameters; with
    // attachToParent true, parent must not be null or addView throws.
    View root = inflater.inflate(2131624083, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return TextInputBinding.bind(root);
  }
}
