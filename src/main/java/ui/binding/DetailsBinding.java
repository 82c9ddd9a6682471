/*
 * Binds a details layout whose root is a LinearLayout. The layout holds a ConstraintLayout, a
 * ConstraintLayout Group, an image and seven labels. bind performs ten ordered lookups and only
 * constructs the holder once all ten have returned non-null. On the first miss it throws, naming
 * that ID. inflate supplies the view tree and then runs the same bind path, so both entry points
 * enforce identical requirements.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

public final class DetailsBinding {
    /**
     * Unlike the root, this is a child found by ID; rootView is the LinearLayout passed into bind.
     */
    public final ConstraintLayout infoLayout;
    /**
     * A ConstraintLayout Group is a helper that applies visibility and similar changes to the
     * views it references. Holding it here lets callers toggle those views together rather than
     * one by one.
     */
    public final Group groupView;
    public final ImageView imageView;
    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView labelThree;
    public final TextView labelFour;
    public final TextView labelFive;
    public final TextView labelSix;
    public final TextView labelSeven;
    private final LinearLayout rootView;

    private DetailsBinding(LinearLayout linearLayout, ConstraintLayout constraintLayout, Group group, ImageView imageView, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, TextView textView7) {
        this.rootView = linearLayout;
        this.infoLayout = constraintLayout;
        this.groupView = group;
        this.imageView = imageView;
        this.labelOne = textView;
        this.labelTwo = textView2;
        this.labelThree = textView3;
        this.labelFour = textView4;
        this.labelFive = textView5;
        this.labelSix = textView6;
        this.labelSeven = textView7;
    }

    /**
     * The nested checks run constraint layout, group, image, then labels one to seven. i is
     * overwritten before every lookup, so when, for example, the fourth label is absent, the
     * thrown message names the fourth label's ID and the remaining labels are never looked up.
     */
    public static DetailsBinding bind(View view) {
        int i = 2131427669;
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131427669);
        if (constraintLayout != null) {
            i = 2131427954;
            Group group = (Group) ViewBindings.findChildViewById(view, 2131427954);
            if (group != null) {
                i = 2131428027;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131428027);
                if (imageView != null) {
                    i = 2131428418;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131428418);
                    if (textView != null) {
                        i = 2131428421;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131428421);
                        if (textView2 != null) {
                            i = 2131428424;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, 2131428424);
                            if (textView3 != null) {
                                i = 2131428425;
                                TextView textView4 = (TextView) ViewBindings.findChildViewById(view, 2131428425);
                                if (textView4 != null) {
                                    i = 2131428426;
                                    TextView textView5 = (TextView) ViewBindings.findChildViewById(view, 2131428426);
                                    if (textView5 != null) {
                                        i = 2131428427;
                                        TextView textView6 = (TextView) ViewBindings.findChildViewById(view, 2131428427);
                                        if (textView6 != null) {
                                            i = 2131428689;
                                            TextView textView7 = (TextView) ViewBindings.findChildViewById(view, 2131428689);
                                            if (textView7 != null) {
                                                // The root is cast to LinearLayout only after all
                                                // ten children are found. A wrong root type is
                                                // therefore reported as a ClassCastException only
                                                // when every child is present.
                                                return new DetailsBinding((LinearLayout) view, constraintLayout, group, imageView, textView, textView2, textView3, textView4, textView5, textView6, textView7);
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
     * Inflating without attaching keeps the return value the new root. The optional addView runs
     * only for z true, which requires viewGroup to be non-null.
     */
    public static DetailsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(2131624163, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

}
