/*
 * Binds children that inflate adds directly into a parent supplied by the caller. inflate rejects
 * a null parent, adds the children to it and then calls bind on that parent. Every lookup
 * therefore searches the parent, and the stored root is the parent itself. bind checks eleven
 * required children in order and throws a NullPointerException naming the first missing id. There
 * is no getRoot method.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;

public final class GroupInfoBinding
{
    public final TextView footerView;
    /**
     * Holds groupOne, a ConstraintLayout Group, which sets the visibility of the views it
     * references.
     */
    public final Group piGroupCurrent;
    /**
     * Holds groupTwo.
     */
    public final Group piGroupNext;
    /**
     * Holds the ImageView found under iv_icon_widget.
     */
    public final ImageView piImageRedDot;
    public final LinearLayout actionsLayout;
    /**
     * The view bind received, stored without a cast. When inflate is the caller, this is the
     * parent view group.
     */
    private final View rootView;
    public final TextView piTitle;
    public final View dividerView;
    public final TextView labelView;
    /**
     * Holds the LinearLayout found under ll_details.
     */
    public final LinearLayout piTimeContainer;
    /**
     * Holds the TextView found under tv_active.
     */
    public final TextView piCurrentTimeLine;
    public final TextView valueView;

    /**
     * The first argument is stored without a cast, so bind accepts any View as the root. The other
     * bindings in this package cast theirs.
     */
    private GroupInfoBinding(View view, TextView textView, Group group, Group group2, ImageView imageView, View view2, LinearLayout linearLayout2, TextView textView2, TextView textView3, TextView textView4, LinearLayout linearLayout3, TextView textView5) {
        super();
        this.rootView = view;
        this.piTitle = textView;
        this.piGroupCurrent = group;
        this.piGroupNext = group2;
        this.piImageRedDot = imageView;
        this.dividerView = view2;
        this.piTimeContainer = linearLayout2;
        this.labelView = textView2;
        this.valueView = textView3;
        this.footerView = textView4;
        this.actionsLayout = linearLayout3;
        this.piCurrentTimeLine = textView5;
    }

    /**
     * When called from inflate, view is the parent. If the parent already held a child with one of
     * these ids, the lookup may return that view instead of the newly added one.
     */
    public static GroupInfoBinding bind(View view) {
        int i = R.id.tv_title_info;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.tv_title_info);
        if (textView != null) {
            i = R.id.groupOne;
            Group group = (Group) ViewBindings.findChildViewById(view, R.id.groupOne);
            if (group != null) {
                i = R.id.groupTwo;
                Group group2 = (Group) ViewBindings.findChildViewById(view, R.id.groupTwo);
                if (group2 != null) {
                    i = R.id.iv_icon_widget;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_icon_widget);
                    if (imageView != null) {
                        i = R.id.view_divider_info;
                        View requireView = ViewBindings.findChildViewById(view, R.id.view_divider_info);
                        if (requireView != null) {
                            i = R.id.ll_details;
                            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_details);
                            if (linearLayout != null) {
                                i = R.id.tv_label_info;
                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_label_info);
                                if (textView2 != null) {
                                    i = R.id.tv_value_info;
                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_value_info);
                                    if (textView3 != null) {
                                        i = R.id.tv_footer_info;
                                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_footer_info);
                                        if (textView4 != null) {
                                            i = R.id.ll_actions;
                                            LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_actions);
                                            if (linearLayout2 != null) {
                                                i = R.id.tv_active;
                                                TextView textView5 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_active);
                                                if (textView5 != null) {
                                                    // Passes view itself as the root, with no cast and
                                                    // no type check.
                                                    return new GroupInfoBinding(view, textView, group, group2, imageView, requireView, linearLayout, textView2, textView3, textView4, linearLayout2, textView5);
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
        // Example: groupOne and groupTwo exist but iv_icon_widget does not. i is then
        // R.id.iv_icon_widget, and its resource name ends the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    // Merge layout: its children are inflated straight into the parent, which then serves as the root.
    public static GroupInfoBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // A null parent is refused up front, because the children need a parent to be added to and
        // bind needs a view to search.
        if (viewGroup != null) {
            // The two-argument inflate with a non-null parent attaches the children and returns
            // that parent, so the return value is not kept.
            layoutInflater.inflate(2131624376, viewGroup);
            return bind(viewGroup);
        }
        throw new NullPointerException("parent");
    }
}
