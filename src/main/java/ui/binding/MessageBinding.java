/*
 * Binds a message layout rooted at a ConstraintLayout with an image and four text views. bind
 * casts the root first, then looks up the five children in order. It either returns a holder with
 * every field set or throws naming the first absent ID. inflate creates the tree and delegates to
 * bind, and contentLayout and rootView hold the same root.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import me.zhanghai.android.materialprogressbar.R;

public final class MessageBinding {
    /**
     * This is the root itself; bind passes the one cast view for both constructor arguments.
     */
    public final ConstraintLayout contentLayout;
    public final ImageView diamontImage;
    public final TextView messageText;
    private final ConstraintLayout rootView;
    public final TextView percentText;
    public final TextView titleText;
    public final TextView extraText;

    private MessageBinding(ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, ImageView imageView, TextView textView, TextView textView2, TextView textView3, TextView textView4) {
        this.rootView = constraintLayout;
        this.contentLayout = constraintLayout2;
        this.diamontImage = imageView;
        this.messageText = textView;
        this.percentText = textView2;
        this.titleText = textView3;
        this.extraText = textView4;
    }

    public static MessageBinding bind(View view) {
        // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
        // ClassCastException immediately, regardless of its children.
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        int i = 2131427746;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131427746);
        if (imageView != null) {
            i = R.id.message;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.message);
            if (textView != null) {
                i = 2131428363;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131428363);
                if (textView2 != null) {
                    // The title ID is referenced through a second R class by its full package
                    // name, because Java allows only one imported class named R. The failure path
                    // is the same as for the other IDs.
                    i = butterknife.R.id.title;
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, butterknife.R.id.title);
                    if (textView3 != null) {
                        i = 2131428753;
                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, 2131428753);
                        if (textView4 != null) {
                            return new MessageBinding(constraintLayout, constraintLayout, imageView, textView, textView2, textView3, textView4);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Inflation does not attach, so that the new root is returned. When z is true the root is
     * added by addView, which requires viewGroup to be non-null.
     */
    public static MessageBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(2131623989, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }


}
