/*
 * Wraps an already inflated view tree and keeps typed references to one text view and four image
 * views inside it; there is no inflate method, so the caller must inflate the layout first. bind
 * checks the five ids through nested null tests, and the tracked id names whichever one is missing
 * in the thrown exception. The root must be a LinearLayout for the cast to succeed.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;

/**
 * Binding with no inflate method: it wraps the card instructions included in ContentGridBinding's
 * layout, whose root must be a LinearLayout.
 */
public final class HeaderSectionBinding {
    /**
     * Unlike the annotated bindings, fields carry no nullness annotations, yet bind only
     * constructs an instance when all five views were found.
     */
    private final LinearLayout rootView;
    public final TextView addMessage1;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView imageQr;

    private HeaderSectionBinding(LinearLayout linearLayout, TextView textView, ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4) {
        this.rootView = linearLayout;
        this.addMessage1 = textView;
        this.icon1 = imageView;
        this.icon2 = imageView2;
        this.icon3 = imageView3;
        this.imageQr = imageView4;
    }

    public static HeaderSectionBinding bind(View view) {
        // i is set before each lookup and left unchanged on failure, so the exception below names
        // the first id not found, checked in the order add_message1, icon1, icon2, icon3,
        // image_qr.
        int i = R.id.add_message1;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.add_message1);
        if (textView != null) {
            i = R.id.icon1;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.icon1);
            if (imageView != null) {
                i = R.id.icon2;
                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.icon2);
                if (imageView2 != null) {
                    i = R.id.icon3;
                    ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, R.id.icon3);
                    if (imageView3 != null) {
                        i = R.id.image_qr;
                        ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(view, R.id.image_qr);
                        if (imageView4 != null) {
                            // Innermost success branch; throws ClassCastException if view is not a
                            // LinearLayout.
                            return new HeaderSectionBinding((LinearLayout) view, textView, imageView, imageView2, imageView3, imageView4);
                        }
                    }
                }
            }
        }
        // Every failed null test falls through to this single throw.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Returns the same LinearLayout bind received.
     */
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
