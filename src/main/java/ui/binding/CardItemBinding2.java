/*
 * Wraps a card layout whose root is a CardView holding two plain views, an image and a short
 * title. bind casts the root first, then resolves the four children in order, and throws with the
 * resource name of the first ID whose lookup returns null. inflate builds the layout and hands it
 * to bind.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import me.zhanghai.android.materialprogressbar.R;

public final class CardItemBinding2 {
    /**
     * This is the same instance as rootView, since bind passes the cast root twice.
     */
    public final CardView cardView;
    public final View gradientView;
    private final CardView rootView;
    public final ImageView image;
    public final View overlayView;
    public final TextView shortTitle;

    private CardItemBinding2(CardView cardView, CardView cardView2, View view, View view2, ImageView imageView, TextView textView) {
        this.rootView = cardView;
        this.cardView = cardView2;
        this.overlayView = view;
        this.gradientView = view2;
        this.image = imageView;
        this.shortTitle = textView;
    }

    public static CardItemBinding2 bind(View view) {
        // Because the cast happens before any lookup, a root of the wrong type fails at once with
        // ClassCastException, whatever the children are.
        CardView cardView = (CardView) view;
        int i = 2131427917;
        View view2 = ViewBindings.findChildViewById(view, 2131427917);
        if (view2 != null) {
            i = 2131427939;
            View view3 = ViewBindings.findChildViewById(view, 2131427939);
            if (view3 != null) {
                i = R.id.image;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.image);
                if (imageView != null) {
                    i = 2131428572;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131428572);
                    if (textView != null) {
                        // The first two arguments are the same root, so cardView and rootView
                        // refer to one object.
                        return new CardItemBinding2(cardView, cardView, view2, view3, imageView, textView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Inflation does not attach, so that the card itself is returned; when z is true it is added
     * with addView, which needs a non-null viewGroup.
     */
    public static CardItemBinding2 inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(2131623987, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

}
