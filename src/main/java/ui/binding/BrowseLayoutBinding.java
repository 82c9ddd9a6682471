/*
 * Turns a browse screen view tree into one object of typed view fields. bind looks up each
 * required child by id in a fixed order and calls the private constructor only when every lookup
 * succeeds. Otherwise it throws a NullPointerException that names the first missing id. The two
 * inflate methods build the tree unattached and pass its root to bind, adding it to a parent
 * afterwards only on request. The root must be a BrowseConstraingLayout. It is stored twice: as
 * the private root that getRoot returns, and as the public contentLayout. Every field is final and
 * set once in the constructor.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.BrowseConstraingLayout;
import ua.lormelor.androidtv.widget.WidgetVideoDescription;

public final class BrowseLayoutBinding
{
    /**
     * Holds the view found under caption_view.
     */
    public final TextView clear;
    public final VerticalGridView itemsGrid;
    private final BrowseConstraingLayout rootLayout;
    /**
     * Holds the view found under title_view.
     */
    public final TextView filtersTitle;
    /**
     * Holds the view found under view_divider, kept as a plain View because bind does not cast it.
     */
    public final View filtersArrow;
    /**
     * Holds the FrameLayout found under loading_indicator.
     */
    public final FrameLayout loading;
    /**
     * The same object as the private root: bind passes the root view for both parameters.
     */
    public final BrowseConstraingLayout contentLayout;
    /**
     * Holds the view found under browse_subtitle.
     */
    public final TextView noAvailableMovies;
    /**
     * Holds the FrameLayout found under container_left.
     */
    public final FrameLayout leftContainer;
    public final WidgetVideoDescription videoDescription;
    /**
     * Holds the FrameLayout found under frame_container.
     */
    public final FrameLayout contentLoading;
    /**
     * Holds the grid found under rows_grid, while itemsGrid holds items_grid.
     */
    public final VerticalGridView gridVideos;

    public final Guideline guidelineBottom;
    public final Guideline guidelineEnd;
    public final Guideline guidelineStart;
    public final Guideline guidelineTop;

    /**
     * Parameters follow bind's lookup order, not field order, and views of the same type are
     * matched only by position. For example, the seventh argument (items_grid) lands in itemsGrid
     * and the fourteenth (title_view) in filtersTitle. Reordering either list therefore swaps
     * views with no type error.
     */
    private BrowseLayoutBinding(BrowseConstraingLayout browseConstraingLayout, TextView textView, FrameLayout frameLayout, BrowseConstraingLayout browseConstraingLayout2, FrameLayout frameLayout2, TextView textView2, VerticalGridView verticalGridView, VerticalGridView verticalGridView2, Guideline guideline, Guideline guideline2, Guideline guideline3, Guideline guideline4, FrameLayout frameLayout3, TextView textView3, View view, WidgetVideoDescription widgetVideoDescription) {
        this.rootLayout = browseConstraingLayout;
        this.filtersTitle = textView3;
        this.leftContainer = frameLayout;
        this.contentLayout = browseConstraingLayout2;
        this.contentLoading = frameLayout2;
        this.noAvailableMovies = textView2;
        this.itemsGrid = verticalGridView;
        this.gridVideos = verticalGridView2;
        this.guidelineStart = guideline2;
        this.guidelineTop = guideline3;
        this.guidelineEnd = guideline;
        this.guidelineBottom = guideline4;
        this.loading = frameLayout3;
        this.clear = textView;
        this.filtersArrow = view;
        this.videoDescription = widgetVideoDescription;
    }

    /**
     * Each lookup goes through ViewBindings.findChildViewById, which searches below the given view
     * and returns null when the id is absent. The chain stops at the first null, so later ids are
     * never searched. i is set to each id just before its lookup, which keeps it equal to the id
     * that failed.
     */
    public static BrowseLayoutBinding bind(View view) {
        int i = R.id.caption_view;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.caption_view);
        if (textView != null) {
            i = R.id.container_left;
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.container_left);
            if (frameLayout != null) {
                // The root is cast only after the first two children are found. A root of another
                // type fails here with ClassCastException rather than with the missing-view
                // exception.
                BrowseConstraingLayout browseConstraingLayout = (BrowseConstraingLayout) view;
                i = R.id.frame_container;
                FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(view, R.id.frame_container);
                if (frameLayout2 != null) {
                    i = R.id.browse_subtitle;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.browse_subtitle);
                    if (textView2 != null) {
                        i = R.id.items_grid;
                        VerticalGridView verticalGridView = (VerticalGridView) ViewBindings.findChildViewById(view, R.id.items_grid);
                        if (verticalGridView != null) {
                            i = R.id.rows_grid;
                            VerticalGridView verticalGridView2 = (VerticalGridView) ViewBindings.findChildViewById(view, R.id.rows_grid);
                            if (verticalGridView2 != null) {
                                i = R.id.guideline_end;
                                Guideline guideline = (Guideline) ViewBindings.findChildViewById(view, R.id.guideline_end);
                                if (guideline != null) {
                                    i = R.id.guideline_start;
                                    Guideline guideline2 = (Guideline) ViewBindings.findChildViewById(view, R.id.guideline_start);
                                    if (guideline2 != null) {
                                        i = R.id.guideline_top;
                                        Guideline guideline3 = (Guideline) ViewBindings.findChildViewById(view, R.id.guideline_top);
                                        if (guideline3 != null) {
                                            i = R.id.guideline_bottom;
                                            Guideline guideline4 = (Guideline) ViewBindings.findChildViewById(view, R.id.guideline_bottom);
                                            if (guideline4 != null) {
                                                i = R.id.loading_indicator;
                                                FrameLayout frameLayout3 = (FrameLayout) ViewBindings.findChildViewById(view, R.id.loading_indicator);
                                                if (frameLayout3 != null) {
                                                    i = R.id.title_view;
                                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.title_view);
                                                    if (textView3 != null) {
                                                        i = R.id.view_divider;
                                                        View requireView = ViewBindings.findChildViewById(view, R.id.view_divider);
                                                        if (requireView != null) {
                                                            i = R.id.view_description;
                                                            WidgetVideoDescription widgetVideoDescription = (WidgetVideoDescription) ViewBindings.findChildViewById(view, R.id.view_description);
                                                            if (widgetVideoDescription != null) {
                                                                // The root is passed twice, as rootLayout and as
                                                                // contentLayout, so both fields refer to one view.
                                                                return new BrowseLayoutBinding(browseConstraingLayout, textView, frameLayout, browseConstraingLayout, frameLayout2, textView2, verticalGridView, verticalGridView2, guideline, guideline2, guideline3, guideline4, frameLayout3, textView3, requireView, widgetVideoDescription);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. Example: caption_view and container_left are
        // found but frame_container is not. i then still holds R.id.frame_container, and
        // getResourceName turns it into the full package:type/name string that ends the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Passes no parent, so nothing is attached and the root element's XML layout params are not
     * applied.
     */
    public static BrowseLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflateAttached(layoutInflater, null, false);
    }

    public static BrowseLayoutBinding inflateAttached(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is always false, so inflate returns the layout's own root rather than
        // viewGroup, and bind casts that root. A non-null viewGroup still supplies layout params.
        View inflate = layoutInflater.inflate(2131624089, viewGroup, false);
        // Attaching happens by hand after inflation. When z is true, viewGroup must be non-null,
        // or addView throws a NullPointerException.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public final BrowseConstraingLayout getRoot() {
        return this.rootLayout;
    }
}
