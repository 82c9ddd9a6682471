/*
 * Inflates a layout straight into a parent the caller supplies and then binds the parent itself.
 * The result gives typed access to four labels, an info LinearLayout, a divider, two captions and
 * a title. Unlike the bindings with their own root, there is no getRoot, and rootView is whatever
 * view bind received. bind checks each required child in turn and throws on the first one missing.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import butterknife.R;

public final class InfoTextBinding {
  /**
   * Holds the view passed to bind. After inflate, this is the caller's parent, not a view this
   * class created.
   */
  private final View rootView;

  public final TextView age;

  public final TextView delivery;

  public final TextView genre;

  public final TextView imdb;

  public final LinearLayout info;

  public final View divider;

  public final TextView point1;

  public final TextView point2;

  public final TextView headerTitle;

  /**
   * Parameters map by position: labelOne to labelFour fill age, delivery, genre and imdb, and
   * captionText and captionSecond fill point1 and point2.
   */
  private InfoTextBinding(View rootView, TextView labelOne, TextView labelTwo, TextView labelThree,
      TextView labelFour, LinearLayout infoPanel, View divider, TextView captionText,
      TextView captionSecond, TextView headerTitle) {
    this.rootView = rootView;
    this.age = labelOne;
    this.delivery = labelTwo;
    this.genre = labelThree;
    this.imdb = labelFour;
    this.info = infoPanel;
    this.divider = divider;
    this.point1 = captionText;
    this.point2 = captionSecond;
    this.headerTitle = headerTitle;
  }

  /**
   * parent is required because the layout's views are added to it directly.
   */
  public static InfoTextBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // The check runs before inflating, so a null parent fails with a NullPointerException whose
    // message is "parent" without calling the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater adds the inflated views to parent.
    // The returned view is ignored because bind works on parent.
    inflater.inflate(2131624380, parent);
    // bind searches all of parent, so a view that parent already held under one of these IDs can
    // be the one that gets bound.
    return bind(parent);
  }

  public static InfoTextBinding bind(View rootView) {
    // A missing view ends bind with NullPointerException naming its resource, and views after it
    // are not checked. bind makes no cast, so it accepts any View as root.
    TextView labelOne = ViewBindings.findChildViewById(rootView, 2131427446);
    if (labelOne == null) {
      String missingId = rootView.getResources().getResourceName(2131427446);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    TextView labelTwo = ViewBindings.findChildViewById(rootView, 2131427715);
    if (labelTwo == null) {
      String missingId = rootView.getResources().getResourceName(2131427715);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    TextView labelThree = ViewBindings.findChildViewById(rootView, 2131427929);
    if (labelThree == null) {
      String missingId = rootView.getResources().getResourceName(2131427929);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    TextView labelFour = ViewBindings.findChildViewById(rootView, 2131428059);
    if (labelFour == null) {
      String missingId = rootView.getResources().getResourceName(2131428059);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    // info and headerTitle take their IDs from the imported R class instead of numeric
    // constants. They are looked up and checked the same way as the others.
    LinearLayout infoPanel = ViewBindings.findChildViewById(rootView, R.id.info);
    if (infoPanel == null) {
      String missingId = rootView.getResources().getResourceName(R.id.info);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    // divider is a plain View, so any view class under this ID is accepted.
    View divider = ViewBindings.findChildViewById(rootView, 2131428145);
    if (divider == null) {
      String missingId = rootView.getResources().getResourceName(2131428145);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    TextView captionText = ViewBindings.findChildViewById(rootView, 2131428402);
    if (captionText == null) {
      String missingId = rootView.getResources().getResourceName(2131428402);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    TextView captionSecond = ViewBindings.findChildViewById(rootView, 2131428403);
    if (captionSecond == null) {
      String missingId = rootView.getResources().getResourceName(2131428403);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    TextView headerTitle = ViewBindings.findChildViewById(rootView, R.id.title);
    if (headerTitle == null) {
      String missingId = rootView.getResources().getResourceName(R.id.title);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    return new InfoTextBinding(rootView, labelOne, labelTwo, labelThree, labelFour, infoPanel, divider, captionText, captionSecond, headerTitle);
  }
}
