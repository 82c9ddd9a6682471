/*
 * Binds a browse screen layout whose root is a BrowseConstraingLayout. The layout holds a
 * WidgetBack button, a vertical grid, a horizontal grid and three text views. Both inflate
 * overloads funnel into bind, which resolves every child by ID and returns an immutable holder, or
 * throws naming the first ID it could not find. browseLayout and getRoot return the same root
 * instance.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.viewbinding.ViewBindings;

import butterknife.R;

import ua.lormelor.androidtv.widget.BrowseConstraingLayout;
import ua.lormelor.androidtv.widget.MyVerticalbGridView;
import ua.lormelor.androidtv.widget.WidgetBack;

public final class BrowseBackBinding {
    public final WidgetBack backButton;
    /**
     * This refers to the root itself, not a child; bind passes the root view for both this field
     * and rootView.
     */
    public final BrowseConstraingLayout browseLayout;
    private final BrowseConstraingLayout rootView;
    public final HorizontalGridView horizontalGrid;
    public final TextView primaryText;
    public final TextView secondaryText;
    public final TextView titleText;
    public final MyVerticalbGridView verticalGrid;

    private BrowseBackBinding(BrowseConstraingLayout browseConstraingLayout, WidgetBack widgetBack, BrowseConstraingLayout browseConstraingLayout2, MyVerticalbGridView myVerticalbGridView, HorizontalGridView horizontalGridView, TextView textView, TextView textView2, TextView textView3) {
        this.rootView = browseConstraingLayout;
        this.backButton = widgetBack;
        this.browseLayout = browseConstraingLayout2;
        this.verticalGrid = myVerticalbGridView;
        this.horizontalGrid = horizontalGridView;
        this.primaryText = textView;
        this.secondaryText = textView2;
        this.titleText = textView3;
    }

    /**
     * The children are resolved in the order back button, vertical grid, horizontal grid, primary
     * text, secondary text, title. The search stops at the first null. Because i is updated before
     * each lookup, the exception names exactly the view that was missing, not the last one
     * checked.
     */
    public static BrowseBackBinding bind(View view) {
        int i = 2131427469;
        WidgetBack widgetBack = (WidgetBack) ViewBindings.findChildViewById(view, 2131427469);
        if (widgetBack != null) {
            // The root is cast only after the back button lookup succeeds. If the root is not a
            // BrowseConstraingLayout, the result is a ClassCastException here rather than the
            // missing-view exception.
            BrowseConstraingLayout browseConstraingLayout = (BrowseConstraingLayout) view;
            i = 2131427943;
            MyVerticalbGridView myVerticalbGridView = (MyVerticalbGridView) ViewBindings.findChildViewById(view, 2131427943);
            if (myVerticalbGridView != null) {
                i = 2131428656;
                HorizontalGridView horizontalGridView = (HorizontalGridView) ViewBindings.findChildViewById(view, 2131428656);
                if (horizontalGridView != null) {
                    i = 2131428688;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131428688);
                    if (textView != null) {
                        i = 2131428695;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131428695);
                        if (textView2 != null) {
                            // The title ID comes from the imported R class rather than a numeric
                            // literal, but the lookup and failure handling are the same as for the
                            // other IDs.
                            i = R.id.title;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.title);
                            if (textView3 != null) {
                                return new BrowseBackBinding(browseConstraingLayout, widgetBack, browseConstraingLayout, myVerticalbGridView, horizontalGridView, textView, textView2, textView3);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * This passes a null parent and false, so the inflated root gets no layout params from a
     * parent and is attached nowhere; the caller must add getRoot() to a hierarchy itself.
     */
    public static BrowseBackBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The layout is inflated detached so that the return value is the new root. The parent is used
     * only for layout params, and it receives the view through addView only when z is true.
     * Passing true with a null viewGroup throws at addView.
     */
    public static BrowseBackBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(2131624138, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public BrowseConstraingLayout getRoot() {
        return this.rootView;
    }
}
