/*
 * Wraps an existing LinearLayout that holds an icon and three labels. bind resolves the four
 * children in order and throws with the resource name of the first ID that returns null; getRoot
 * returns the LinearLayout.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class InfoRowBinding {
    public final ImageView icon1;
    private final LinearLayout rootView;
    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView labelThree;

    private InfoRowBinding(LinearLayout linearLayout, ImageView imageView, TextView textView, TextView textView2, TextView textView3) {
        this.rootView = linearLayout;
        this.icon1 = imageView;
        this.labelOne = textView;
        this.labelTwo = textView2;
        this.labelThree = textView3;
    }

    /**
     * i holds the ID of the lookup in progress. A missing second label, for example, produces a
     * message with that label's ID even though the third was never checked.
     */
    public static InfoRowBinding bind(View view) {
        int i = 2131427430;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131427430);
        if (imageView != null) {
            i = 2131427432;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131427432);
            if (textView != null) {
                i = 2131427433;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131427433);
                if (textView2 != null) {
                    i = 2131427434;
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, 2131427434);
                    if (textView3 != null) {
                        // The root is cast to LinearLayout only after all four children are found,
                        // so a root of another type raises ClassCastException only when the
                        // children are present.
                        return new InfoRowBinding((LinearLayout) view, imageView, textView, textView2, textView3);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }
}
