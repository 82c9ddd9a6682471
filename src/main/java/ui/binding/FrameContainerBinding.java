/*
 * Binds a frame container layout. Its root and four of its six required children are FrameLayouts,
 * and the other two children are a leanback BrowseFrameLayout and an ImageView. The single inflate
 * method takes the parent and the attach flag directly, inflates unattached and hands the root to
 * bind. bind throws a NullPointerException naming the first missing id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.leanback.widget.BrowseFrameLayout;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;

public final class FrameContainerBinding {
    public final FrameLayout leftFrame;
    public final BrowseFrameLayout browseFrame;
    private final FrameLayout rootLayout;
    public final FrameLayout contentFrame;
    /**
     * Holds the ImageView found under iv_background.
     */
    public final ImageView logo;
    /**
     * Holds the FrameLayout found under right_frame.
     */
    public final FrameLayout browseTabsDock;
    public final FrameLayout overlayFrame;

    /**
     * Matching is by position: the fourth and fifth arguments (left_frame, right_frame) land in
     * leftFrame and browseTabsDock. Since both are FrameLayouts, swapping them would swap the
     * frames with no type error.
     */
    private FrameContainerBinding(FrameLayout frameLayout, FrameLayout frameLayout2, BrowseFrameLayout browseFrameLayout, FrameLayout frameLayout3, FrameLayout frameLayout4, ImageView imageView, FrameLayout frameLayout5) {
        this.rootLayout = frameLayout;
        this.contentFrame = frameLayout2;
        this.browseFrame = browseFrameLayout;
        this.leftFrame = frameLayout3;
        this.browseTabsDock = frameLayout4;
        this.logo = imageView;
        this.overlayFrame = frameLayout5;
    }

    public static FrameContainerBinding bind(View view) {
        int i = R.id.content_frame;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.content_frame);
        if (frameLayout != null) {
            i = R.id.browse_frame;
            BrowseFrameLayout browseFrameLayout = (BrowseFrameLayout) ViewBindings.findChildViewById(view, R.id.browse_frame);
            if (browseFrameLayout != null) {
                i = R.id.left_frame;
                FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(view, R.id.left_frame);
                if (frameLayout2 != null) {
                    i = R.id.right_frame;
                    FrameLayout frameLayout3 = (FrameLayout) ViewBindings.findChildViewById(view, R.id.right_frame);
                    if (frameLayout3 != null) {
                        i = R.id.iv_background;
                        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_background);
                        if (imageView != null) {
                            i = R.id.overlay_frame;
                            FrameLayout frameLayout4 = (FrameLayout) ViewBindings.findChildViewById(view, R.id.overlay_frame);
                            if (frameLayout4 != null) {
                                // The root is cast only after all six lookups succeed, so a root
                                // that is not a FrameLayout fails with ClassCastException.
                                return new FrameContainerBinding((FrameLayout) view, frameLayout, browseFrameLayout, frameLayout2, frameLayout3, imageView, frameLayout4);
                            }
                        }
                    }
                }
            }
        }
        // Reached on the first null lookup. i still holds that id, so the message names the
        // missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static FrameContainerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // No one-argument variant exists here, so callers always pass the parent and the flag.
        // attachToRoot stays false so that bind receives the layout root, and z true requires a
        // non-null viewGroup.
        View inflate = layoutInflater.inflate(2131624090, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public final FrameLayout getRoot() {
        return this.rootLayout;
    }
}
