/*
 * Binds a layout that shows a grid alongside a loading widget, an error text and an action button,
 * all under a BrowseFrameLayout root. It also binds a ConstraintLayout Group. bind resolves the
 * five children in a fixed order and throws with the first missing ID, so every field of a
 * returned instance is non-null. Both inflate overloads build the tree and pass it to bind, and
 * contentLayout and getRoot expose the same root.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.widget.MyVerticalbGridView;
import ua.lormelor.androidtv.widget.WidgetButton;
import ua.lormelor.androidtv.widget.WidgetLoading;

public final class LoadingGridBinding {
    public final WidgetButton actionButton;
    /**
     * This is the same object as rootView; bind passes the cast root for both arguments.
     */
    public final BrowseFrameLayout contentLayout;
    private final BrowseFrameLayout rootView;
    public final MyVerticalbGridView gridView;
    /**
     * This ConstraintLayout Group applies visibility and similar changes to all the views it
     * references. That lets callers switch a whole set of views together, for instance against
     * loadingView or error.
     */
    public final Group groupUi;
    public final WidgetLoading loadingView;
    public final TextView error;

    /**
     * The parameter order does not match the field order: error comes fourth, before the grid,
     * group and loading view.
     */
    private LoadingGridBinding(BrowseFrameLayout browseFrameLayout, WidgetButton widgetButton, BrowseFrameLayout browseFrameLayout2, TextView textView, MyVerticalbGridView myVerticalbGridView, Group group, WidgetLoading widgetLoading) {
        this.rootView = browseFrameLayout;
        this.actionButton = widgetButton;
        this.contentLayout = browseFrameLayout2;
        this.error = textView;
        this.gridView = myVerticalbGridView;
        this.groupUi = group;
        this.loadingView = widgetLoading;
    }

    /**
     * Lookups proceed from button to error text, grid, group and then loading widget. i is set
     * before each one, so if the loading widget is absent, the exception names that ID.
     */
    public static LoadingGridBinding bind(View view) {
        int i = 2131427452;
        WidgetButton widgetButton = (WidgetButton) ViewBindings.findChildViewById(view, 2131427452);
        if (widgetButton != null) {
            // The root is cast only once the action button is found. If that button is missing,
            // the NullPointerException is thrown even when the root type is also wrong.
            BrowseFrameLayout browseFrameLayout = (BrowseFrameLayout) view;
            i = 2131427800;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131427800);
            if (textView != null) {
                i = 2131427950;
                MyVerticalbGridView myVerticalbGridView = (MyVerticalbGridView) ViewBindings.findChildViewById(view, 2131427950);
                if (myVerticalbGridView != null) {
                    i = 2131427961;
                    Group group = (Group) ViewBindings.findChildViewById(view, 2131427961);
                    if (group != null) {
                        i = 2131428155;
                        WidgetLoading widgetLoading = (WidgetLoading) ViewBindings.findChildViewById(view, 2131428155);
                        if (widgetLoading != null) {
                            return new LoadingGridBinding(browseFrameLayout, widgetButton, browseFrameLayout, textView, myVerticalbGridView, group, widgetLoading);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * A null parent means the root receives no parent layout params and is not attached; the
     * caller must place getRoot() itself.
     */
    public static LoadingGridBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The layout is inflated detached so that the binding wraps the new root. It is attached
     * through addView only for z true, and a null viewGroup then throws.
     */
    public static LoadingGridBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(2131624111, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public BrowseFrameLayout getRoot() {
        return this.rootView;
    }
}
