/*
 * Binds an information panel layout rooted at a FrameLayout. The panel holds a badge, an image, a
 * Guideline, a ConstraintLayout, a plain view, a LinearLayout row, a VerticalGridView and three
 * text views. bind resolves ten children in a fixed order and records each ID before looking it
 * up. Any null stops the chain and is reported by resource name. inflate creates the tree and
 * delegates to bind, and contentFrame and getRoot both expose the root FrameLayout.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBindings;

import butterknife.R;

public final class InfoPanelBinding {
    public final TextView badgeText;
    private final FrameLayout rootView;
    /**
     * This is the root instance again; bind passes the cast root for both this field and rootView.
     */
    public final FrameLayout contentFrame;
    /**
     * A Guideline only positions other views inside a ConstraintLayout and is not drawn. It is
     * bound so that callers can move it at run time.
     */
    public final Guideline guideline;
    public final ConstraintLayout info;
    /**
     * Typed only as View, so callers get no widget-specific methods on it without casting.
     */
    public final View dividerView;
    public final LinearLayout actionRow;
    public final VerticalGridView gridView;
    public final ImageView imageView;
    public final TextView headerText;
    public final TextView bodyText;
    public final TextView bitrate;

    private InfoPanelBinding(FrameLayout frameLayout, TextView textView, ImageView imageView, FrameLayout frameLayout2, Guideline guideline, ConstraintLayout constraintLayout, View view, LinearLayout linearLayout, VerticalGridView verticalGridView, TextView textView2, TextView textView3, TextView textView4) {
        this.rootView = frameLayout;
        this.badgeText = textView;
        this.imageView = imageView;
        this.contentFrame = frameLayout2;
        this.guideline = guideline;
        this.info = constraintLayout;
        this.dividerView = view;
        this.actionRow = linearLayout;
        this.gridView = verticalGridView;
        this.headerText = textView2;
        this.bodyText = textView3;
        this.bitrate = textView4;
    }

    /**
     * The lookup order is badge, image, guideline, info, plain view, row, grid, then the three
     * text views. Since i is reassigned before each lookup, a missing grid yields a message with
     * the grid's ID, and nothing after it is checked.
     */
    public static InfoPanelBinding bind(View view) {
        int i = 2131427495;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131427495);
        if (textView != null) {
            i = 2131427654;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131427654);
            if (imageView != null) {
                // The root is cast only after the badge and image are found, so a wrong root type
                // surfaces as ClassCastException only if those two exist.
                FrameLayout frameLayout = (FrameLayout) view;
                i = 2131427991;
                Guideline guideline = (Guideline) ViewBindings.findChildViewById(view, 2131427991);
                if (guideline != null) {
                    // The info ID comes from the imported R class rather than a numeric literal; a
                    // miss on it is reported like any other.
                    i = R.id.info;
                    ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.info);
                    if (constraintLayout != null) {
                        i = 2131428340;
                        View view2 = ViewBindings.findChildViewById(view, 2131428340);
                        if (view2 != null) {
                            i = 2131428346;
                            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, 2131428346);
                            if (linearLayout != null) {
                                i = 2131428567;
                                VerticalGridView verticalGridView = (VerticalGridView) ViewBindings.findChildViewById(view, 2131428567);
                                if (verticalGridView != null) {
                                    i = 2131428568;
                                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131428568);
                                    if (textView2 != null) {
                                        i = 2131428758;
                                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, 2131428758);
                                        if (textView3 != null) {
                                            i = 2131428759;
                                            TextView textView4 = (TextView) ViewBindings.findChildViewById(view, 2131428759);
                                            if (textView4 != null) {
                                                // The argument order differs from the field
                                                // declaration order. The root appears first and
                                                // again fourth, and the image comes before the root
                                                // copy, matching the constructor's parameter list.
                                                return new InfoPanelBinding(frameLayout, textView, imageView, frameLayout, guideline, constraintLayout, view2, linearLayout, verticalGridView, textView2, textView3, textView4);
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
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * The new view is inflated detached, so the returned binding wraps it rather than the parent.
     * The parent still provides layout params, and addView runs only when z is true, which needs a
     * non-null viewGroup.
     */
    public static InfoPanelBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(2131624056, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public FrameLayout getRoot() {
        return this.rootView;
    }
}
