/*
 * Inflates the info_text_big layout straight into a given parent and binds eight views found under
 * that parent: five text views and two plain views. Because the inflated children are added
 * directly to the parent, the parent itself serves as the binding's root, so getRoot returns the
 * container the caller supplied, not a new view. bind checks ids in order and throws on the first
 * absent one, so every field is non-null once built.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;

/**
 * Binds the views that InfoTextBig inflates into itself; root is that parent view.
 */
public final class InfoTextBigBinding {
  /**
   * Typed as plain View because it is whatever parent view the caller supplied, not a view of a
   * fixed class created by inflation.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView age;

  @NonNull
  public final TextView delivery;

  @NonNull
  public final TextView imdb;

  @NonNull
  public final View point1;

  @NonNull
  public final View point2;

  @NonNull
  public final TextView sign;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private InfoTextBigBinding(@NonNull View rootView, @NonNull TextView age, @NonNull TextView delivery, @NonNull TextView imdb, @NonNull View point1, @NonNull View point2, @NonNull TextView sign, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.age = age;
    this.delivery = delivery;
    this.imdb = imdb;
    this.point1 = point1;
    this.point2 = point2;
    this.sign = sign;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoTextBigBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Explicit check despite the annotation, so a null parent fails here with message "parent"
    // instead of deeper inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null parent attaches the inflated content to parent; its
    // return value is discarded because the views are then found by searching parent.
    inflater.inflate(R.layout.info_text_big, parent);
    // Binds against parent, so the lookups below search the parent's children; any view with a
    // matching id already in parent could be found instead of a newly inflated one.
    return bind(parent);
  }

  @NonNull
  public static InfoTextBigBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup so the exception after the block names the first missing view.
    missingId: {
      id = R.id.age;
      TextView age = ViewBindings.findChildViewById(rootView, id);
      if (age == null) {
        break missingId;
      }

      id = R.id.delivery;
      TextView delivery = ViewBindings.findChildViewById(rootView, id);
      if (delivery == null) {
        break missingId;
      }

      id = R.id.imdb;
      TextView imdb = ViewBindings.findChildViewById(rootView, id);
      if (imdb == null) {
        break missingId;
      }

      id = R.id.point1;
      // Typed View, so any view class with this id is accepted; only absence fails.
      View point1 = ViewBindings.findChildViewById(rootView, id);
      if (point1 == null) {
        break missingId;
      }

      id = R.id.point2;
      View point2 = ViewBindings.findChildViewById(rootView, id);
      if (point2 == null) {
        break missingId;
      }

      id = R.id.sign;
      TextView sign = ViewBindings.findChildViewById(rootView, id);
      if (sign == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // No cast on the root, so bind accepts any view type as long as all eight ids are found
      // beneath it.
      return new InfoTextBigBinding(rootView, age, delivery, imdb, point1, point2, sign, subtitle, title);
    }
    // Only reached after a break, with id set to the absent view's resource id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
