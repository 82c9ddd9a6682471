/*
 * Binds a small layout of an action button, a message and a title under a LinearLayout root. bind
 * finds the three children in order and throws a NullPointerException naming the first missing id.
 * The inflate methods build the tree unattached and hand its root to bind.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import me.zhanghai.android.materialprogressbar.R;

import ua.lormelor.androidtv.widget.WidgetButton;

public final class ButtonMessageBinding {
    public final WidgetButton actionButton;
    private final LinearLayout rootLayout;
    public final TextView message;
    public final TextView titleView;

    private ButtonMessageBinding(LinearLayout linearLayout, WidgetButton widgetButton, TextView textView, TextView textView2) {
        this.rootLayout = linearLayout;
        this.actionButton = widgetButton;
        this.message = textView;
        this.titleView = textView2;
    }

    /**
     * The three ids come from three R classes: the app's, the material progress bar library's and
     * ButterKnife's. Changing an import or a qualifier therefore changes which id is looked up.
     */
    public static ButtonMessageBinding bind(View view) {
        int i = ua.lormelor.androidtv.R.id.action_button;
        WidgetButton widgetButton = (WidgetButton) ViewBindings.findChildViewById(view, ua.lormelor.androidtv.R.id.action_button);
        if (widgetButton != null) {
            i = R.id.message;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.message);
            if (textView != null) {
                i = butterknife.R.id.title;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, butterknife.R.id.title);
                if (textView2 != null) {
                    // The root is cast last, so a root that is not a LinearLayout fails with
                    // ClassCastException here instead of the missing-view exception.
                    return new ButtonMessageBinding((LinearLayout) view, widgetButton, textView, textView2);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ButtonMessageBinding inflate(LayoutInflater layoutInflater) {
        return inflateAttached(layoutInflater, null, false);
    }

    public static ButtonMessageBinding inflateAttached(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is false so that inflate returns the layout root for bind. When z is true,
        // viewGroup must be non-null.
        View inflate = layoutInflater.inflate(2131624031, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public final LinearLayout getRoot() {
        return this.rootLayout;
    }
}
