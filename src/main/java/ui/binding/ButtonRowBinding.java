/*
 * Gives typed access to a layout rooted at a FrameLayout that holds an icon and three
 * WidgetButtons, each paired with its own TextView. bind checks seven child IDs in sequence and
 * either returns a holder whose fields are all non-null or throws with the resource name of the
 * first absent ID. The inflate overloads create the layout and then delegate to bind, so both
 * paths run the same checks.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import butterknife.R;

import ua.lormelor.androidtv.widget.WidgetButton;

/**
 * All fields are final and set only by the private constructor, so an instance can only come from
 * bind and never changes which views it points to.
 */
public final class ButtonRowBinding {
    public final WidgetButton primaryButton;
    public final TextView primaryText;
    public final ImageView iconView;
    public final WidgetButton secondaryButton;
    public final TextView secondaryText;
    public final WidgetButton addButton;
    public final TextView addText;
    private final FrameLayout rootView;

    private ButtonRowBinding(FrameLayout frameLayout, WidgetButton widgetButton, TextView textView, ImageView imageView, WidgetButton widgetButton2, TextView textView2, WidgetButton widgetButton3, TextView textView3) {
        this.rootView = frameLayout;
        this.primaryButton = widgetButton;
        this.primaryText = textView;
        this.iconView = imageView;
        this.secondaryButton = widgetButton2;
        this.secondaryText = textView2;
        this.addButton = widgetButton3;
        this.addText = textView3;
    }

    /**
     * Each of the seven lookups must succeed before the next is tried. i records the ID being
     * attempted, so if the primary text is missing, the exception is built with the primary text's
     * ID, even though later IDs were never checked.
     */
    public static ButtonRowBinding bind(View view) {
        int i = 2131427429;
        WidgetButton widgetButton = (WidgetButton) ViewBindings.findChildViewById(view, 2131427429);
        if (widgetButton != null) {
            i = 2131427442;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131427442);
            if (textView != null) {
                // The icon ID is taken from the imported R class instead of a literal; a null
                // result still flows to the same throw.
                i = R.id.icon;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.icon);
                if (imageView != null) {
                    i = 2131428429;
                    WidgetButton widgetButton2 = (WidgetButton) ViewBindings.findChildViewById(view, 2131428429);
                    if (widgetButton2 != null) {
                        i = 2131428430;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131428430);
                        if (textView2 != null) {
                            i = 2131428552;
                            WidgetButton widgetButton3 = (WidgetButton) ViewBindings.findChildViewById(view, 2131428552);
                            if (widgetButton3 != null) {
                                i = 2131428554;
                                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, 2131428554);
                                if (textView3 != null) {
                                    // The root is cast to FrameLayout only at this point, after
                                    // every child has been found. A root of the wrong type is
                                    // therefore reported as a ClassCastException only when the
                                    // rest of the layout is complete.
                                    return new ButtonRowBinding((FrameLayout) view, widgetButton, textView, imageView, widgetButton2, textView2, widgetButton3, textView3);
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
     * This uses no parent, so no layout params come from a container and nothing is attached.
     */
    public static ButtonRowBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The returned binding wraps the inflated view, not viewGroup. When z is true the view is
     * appended with addView, so viewGroup must be non-null in that case.
     */
    public static ButtonRowBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(2131624058, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public FrameLayout getRoot() {
        return this.rootView;
    }
}
