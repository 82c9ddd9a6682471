/*
 * Turns a details screen view tree into typed fields. bind checks 19 required children in a fixed
 * order and builds the binding only when all of them are present. Otherwise it throws a
 * NullPointerException that names the first missing id. The inflate methods create the tree
 * unattached, pass its ConstraintLayout root to bind, and attach it to a parent afterwards only
 * when asked. Many public fields receive a view whose id differs from the field name, so the id
 * behind each such field is noted next to it.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.TopAlignVerticalGridView;
import ua.lormelor.androidtv.widget.WidgetBack;
import ua.lormelor.androidtv.widget.WidgetButton;
import ua.lormelor.androidtv.widget.WidgetLoading;

public final class DetailsLayoutBinding {
    public final WidgetBack backButton;
    /**
     * Holds the view found under cast_view.
     */
    public final TextView channelHint;
    /**
     * Holds the view found under description_view.
     */
    public final TextView filmsHint;
    /**
     * Holds details_divider_view, kept as a plain View because bind does not cast it, so any view
     * type fits.
     */
    public final View dividerView;
    /**
     * Holds the view found under duration_view.
     */
    public final TextView filmsCount;
    public final TextView footerView;
    /**
     * Holds the view found under genre_view.
     */
    public final TextView hdChannelsCount;
    /**
     * Holds iv_icon, the only ImageView in this binding.
     */
    public final ImageView settings;
    /**
     * Holds the view found under tv_info.
     */
    public final TextView mark;
    public final WidgetLoading loadingIndicator;
    /**
     * Holds btn_primary, while buttonBottom holds btn_secondary.
     */
    public final WidgetButton buttonTop;
    public final TextView price;
    /**
     * Holds the view found under rating_view.
     */
    public final TextView hdChannelsHint;

    public final TopAlignVerticalGridView episodesGrid;
    public final WidgetButton buttonBottom;
    private final ConstraintLayout rootLayout;
    /**
     * Holds the view found under status_view.
     */
    public final TextView date;
    public final TextView subtitleView;
    public final TextView titleView;
    /**
     * Holds the view found under year_view.
     */
    public final TextView channelsCount;

    /**
     * Parameters follow bind's lookup order, and the many TextView parameters are matched only by
     * position. For example, the sixth argument (tv_info) goes to mark and the tenth (year_view)
     * to channelsCount. Inserting or moving a lookup means shifting every later argument both in
     * bind's call and in this body.
     */
    private DetailsLayoutBinding(ConstraintLayout constraintLayout, WidgetBack widgetBack, TextView textView, WidgetButton widgetButton, WidgetButton widgetButton2, TextView textView2, TextView textView3, TextView textView4, View view, TextView textView5, TextView textView6, TextView textView7, TopAlignVerticalGridView topAlignVerticalGridView, TextView textView8, TextView textView9, WidgetLoading widgetLoading, TextView textView10, TextView textView11, TextView textView12, ImageView imageView) {
        this.rootLayout = constraintLayout;
        this.backButton = widgetBack;
        this.titleView = textView;
        this.buttonTop = widgetButton;
        this.buttonBottom = widgetButton2;
        this.mark = textView2;
        this.price = textView3;
        this.hdChannelsHint = textView4;
        this.dividerView = view;
        this.channelsCount = textView5;
        this.hdChannelsCount = textView6;
        this.filmsCount = textView7;
        this.episodesGrid = topAlignVerticalGridView;
        this.channelHint = textView8;
        this.filmsHint = textView9;
        this.loadingIndicator = widgetLoading;
        this.date = textView10;
        this.subtitleView = textView11;
        this.footerView = textView12;
        this.settings = imageView;
    }

    /**
     * Each nested step sets i first and then looks up that id. The chain ends at the first null,
     * so the ids after it are never searched and i keeps the failing id.
     */
    public static DetailsLayoutBinding bind(View view) {
        int i = R.id.btn_back;
        WidgetBack widgetBack = (WidgetBack) ViewBindings.findChildViewById(view, R.id.btn_back);
        if (widgetBack != null) {
            i = R.id.details_title_view;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.details_title_view);
            if (textView != null) {
                i = R.id.btn_primary;
                WidgetButton widgetButton = (WidgetButton) ViewBindings.findChildViewById(view, R.id.btn_primary);
                if (widgetButton != null) {
                    i = R.id.btn_secondary;
                    WidgetButton widgetButton2 = (WidgetButton) ViewBindings.findChildViewById(view, R.id.btn_secondary);
                    if (widgetButton2 != null) {
                        i = R.id.tv_info;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_info);
                        if (textView2 != null) {
                            i = R.id.price_view;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.price_view);
                            if (textView3 != null) {
                                i = R.id.rating_view;
                                TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.rating_view);
                                if (textView4 != null) {
                                    i = R.id.details_divider_view;
                                    // There is no cast here, so a view of any type under
                                    // details_divider_view passes.
                                    View requireView = ViewBindings.findChildViewById(view, R.id.details_divider_view);
                                    if (requireView != null) {
                                        i = R.id.year_view;
                                        TextView textView5 = (TextView) ViewBindings.findChildViewById(view, R.id.year_view);
                                        if (textView5 != null) {
                                            i = R.id.genre_view;
                                            TextView textView6 = (TextView) ViewBindings.findChildViewById(view, R.id.genre_view);
                                            if (textView6 != null) {
                                                i = R.id.duration_view;
                                                TextView textView7 = (TextView) ViewBindings.findChildViewById(view, R.id.duration_view);
                                                if (textView7 != null) {
                                                    i = R.id.grid_episodes;
                                                    TopAlignVerticalGridView topAlignVerticalGridView = (TopAlignVerticalGridView) ViewBindings.findChildViewById(view, R.id.grid_episodes);
                                                    if (topAlignVerticalGridView != null) {
                                                        i = R.id.cast_view;
                                                        TextView textView8 = (TextView) ViewBindings.findChildViewById(view, R.id.cast_view);
                                                        if (textView8 != null) {
                                                            i = R.id.description_view;
                                                            TextView textView9 = (TextView) ViewBindings.findChildViewById(view, R.id.description_view);
                                                            if (textView9 != null) {
                                                                i = R.id.loading_indicator;
                                                                // Here loading_indicator must be a WidgetLoading,
                                                                // while BrowseLayoutBinding binds the same id as a
                                                                // FrameLayout. Each binding fixes the type its own
                                                                // layout uses, and a mismatch fails with
                                                                // ClassCastException.
                                                                WidgetLoading widgetLoading = (WidgetLoading) ViewBindings.findChildViewById(view, R.id.loading_indicator);
                                                                if (widgetLoading != null) {
                                                                    i = R.id.status_view;
                                                                    TextView textView10 = (TextView) ViewBindings.findChildViewById(view, R.id.status_view);
                                                                    if (textView10 != null) {
                                                                        i = R.id.subtitle_view;
                                                                        TextView textView11 = (TextView) ViewBindings.findChildViewById(view, R.id.subtitle_view);
                                                                        if (textView11 != null) {
                                                                            i = R.id.tv_footer;
                                                                            TextView textView12 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_footer);
                                                                            if (textView12 != null) {
                                                                                i = R.id.iv_icon;
                                                                                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_icon);
                                                                                if (imageView != null) {
                                                                                    // The root is cast only after all 19 lookups
                                                                                    // succeed. A root that is not a ConstraintLayout
                                                                                    // fails with ClassCastException, not with the
                                                                                    // NullPointerException below.
                                                                                    return new DetailsLayoutBinding((ConstraintLayout) view, widgetBack, textView, widgetButton, widgetButton2, textView2, textView3, textView4, requireView, textView5, textView6, textView7, topAlignVerticalGridView, textView8, textView9, widgetLoading, textView10, textView11, textView12, imageView);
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
                        }
                    }
                }
            }
        }
        // Example: every view up to grid_episodes is found but cast_view is missing. i then holds
        // R.id.cast_view, and the message ends with the full resource name that getResourceName
        // gives for it.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Passes no parent, so nothing is attached and the root's XML layout params are not applied.
     */
    public static DetailsLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflateAttached(layoutInflater, null, false);
    }

    public static DetailsLayoutBinding inflateAttached(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot stays false, so inflate returns the layout's root, which bind casts to
        // ConstraintLayout. With true it would return viewGroup instead, and that cast could fail.
        View inflate = layoutInflater.inflate(2131624122, viewGroup, false);
        // The root is attached manually. When z is true, viewGroup must be non-null, or addView
        // throws a NullPointerException.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public final ConstraintLayout getRoot() {
        return this.rootLayout;
    }
}
