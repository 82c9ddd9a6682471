/*
 * Binds a program card layout rooted at a LinearLayout. The card holds two price-style texts, a
 * WidgetButton, a CardView with an image, a caption and a selector view. bind resolves seven
 * children by ID in sequence and throws with the resource name of the first one not found. inflate
 * produces the tree and hands it to bind, and infoRow and rootView refer to the same root
 * LinearLayout.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import me.zhanghai.android.materialprogressbar.R;

import ua.lormelor.androidtv.widget.WidgetButton;

public final class ProgramCardBinding {
    public final TextView bonusPriceBottomText;
    public final TextView subtitleText;
    public final WidgetButton button;
    /**
     * Unlike infoRow, this is a child found by ID, not the root.
     */
    public final CardView cardView;
    private final LinearLayout rootView;
    public final ImageView image;
    public final TextView captionText;
    /**
     * This is the root itself; bind passes the cast root for both this field and rootView.
     */
    public final LinearLayout infoRow;
    public final View selector;

    private ProgramCardBinding(LinearLayout linearLayout, TextView textView, TextView textView2, WidgetButton widgetButton, CardView cardView, ImageView imageView, TextView textView3, LinearLayout linearLayout2, View view) {
        this.rootView = linearLayout;
        this.bonusPriceBottomText = textView;
        this.subtitleText = textView2;
        this.button = widgetButton;
        this.cardView = cardView;
        this.image = imageView;
        this.captionText = textView3;
        this.infoRow = linearLayout2;
        this.selector = view;
    }

    /**
     * The order is both texts, button, card, image, caption, then selector. i is reassigned before
     * each lookup, so a missing caption is reported by the caption's ID and the selector is never
     * checked.
     */
    public static ProgramCardBinding bind(View view) {
        int i = 2131427515;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131427515);
        if (textView != null) {
            i = 2131427516;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131427516);
            if (textView2 != null) {
                i = 2131427566;
                WidgetButton widgetButton = (WidgetButton) ViewBindings.findChildViewById(view, 2131427566);
                if (widgetButton != null) {
                    i = 2131427594;
                    CardView cardView = (CardView) ViewBindings.findChildViewById(view, 2131427594);
                    if (cardView != null) {
                        i = R.id.image;
                        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.image);
                        if (imageView != null) {
                            i = 2131428281;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, 2131428281);
                            if (textView3 != null) {
                                // The root is cast only after six children are found, so a root
                                // that is not a LinearLayout throws ClassCastException only in
                                // that case.
                                LinearLayout linearLayout = (LinearLayout) view;
                                i = 2131428561;
                                View view2 = ViewBindings.findChildViewById(view, 2131428561);
                                if (view2 != null) {
                                    // The same LinearLayout is passed as the first and eighth
                                    // arguments, so it becomes both rootView and infoRow.
                                    return new ProgramCardBinding(linearLayout, textView, textView2, widgetButton, cardView, imageView, textView3, linearLayout, view2);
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
     * The view is inflated detached, so the binding wraps the card rather than viewGroup, with the
     * parent used only for layout params. addView runs only for z true and needs a non-null
     * parent.
     */
    public static ProgramCardBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(2131623988, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

}
