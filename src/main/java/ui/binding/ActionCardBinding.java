/*
 * Holds typed references to the views of one card layout: a BrowseFrameLayout root with two
 * WidgetButtons, a heading, an image, a footer row and a caption. Callers either call inflate,
 * which builds the layout and hands it to bind, or call bind on a tree they already have. bind
 * looks up each required child once and throws if any is absent, so every public field of a
 * returned instance is non-null. The root can be reached through both getRoot and contentLayout,
 * which hold the same object.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.BrowseFrameLayout;
import androidx.viewbinding.ViewBindings;

import me.zhanghai.android.materialprogressbar.R;

import ua.lormelor.androidtv.widget.WidgetButton;

public final class ActionCardBinding {
    public final WidgetButton firstButton;
    public final WidgetButton secondButton;
    /**
     * This is the same object as rootView, because bind passes the root view for both constructor
     * arguments.
     */
    public final BrowseFrameLayout contentLayout;
    public final TextView head;
    private final BrowseFrameLayout rootView;
    public final ImageView image;
    public final LinearLayout footerRow;
    public final TextView captionText;

    private ActionCardBinding(BrowseFrameLayout browseFrameLayout, WidgetButton widgetButton, WidgetButton widgetButton2, BrowseFrameLayout browseFrameLayout2, TextView textView, ImageView imageView, LinearLayout linearLayout, TextView textView2) {
        this.rootView = browseFrameLayout;
        this.firstButton = widgetButton;
        this.secondButton = widgetButton2;
        this.contentLayout = browseFrameLayout2;
        this.head = textView;
        this.image = imageView;
        this.footerRow = linearLayout;
        this.captionText = textView2;
    }

    /**
     * Children are looked up in a fixed order, and each ID is stored in i before its lookup. When
     * a lookup returns null, i still holds that ID, so the exception names the first missing view.
     * For example, if both buttons exist but the heading does not, the message names the heading's
     * ID.
     */
    public static ActionCardBinding bind(View view) {
        int i = 2131427554;
        WidgetButton widgetButton = (WidgetButton) ViewBindings.findChildViewById(view, 2131427554);
        if (widgetButton != null) {
            i = 2131427559;
            WidgetButton widgetButton2 = (WidgetButton) ViewBindings.findChildViewById(view, 2131427559);
            if (widgetButton2 != null) {
                // This cast runs only after both buttons are found. A root of the wrong type
                // therefore raises ClassCastException here, while a tree missing the first button
                // raises the NullPointerException below instead.
                BrowseFrameLayout browseFrameLayout = (BrowseFrameLayout) view;
                i = 2131428010;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131428010);
                if (textView != null) {
                    i = R.id.image;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.image);
                    if (imageView != null) {
                        i = 2131428096;
                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, 2131428096);
                        if (linearLayout != null) {
                            i = 2131428752;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131428752);
                            if (textView2 != null) {
                                return new ActionCardBinding(browseFrameLayout, widgetButton, widgetButton2, browseFrameLayout, textView, imageView, linearLayout, textView2);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * The layout is inflated with attachToRoot false, so the call returns the new card rather than
     * the parent, while the parent still supplies layout params. When z is true the card is added
     * by hand, which requires a non-null viewGroup.
     */
    public static ActionCardBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(2131624113, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public BrowseFrameLayout getRoot() {
        return this.rootView;
    }
}
