/*
 * Focus hooks for a ConstraintLayout: two listener fields, set through setters and null by
 * default, are consulted from three overridden focus methods. With no listener set, each override
 * only calls the parent implementation.
 */
package ua.lormelor.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ConstraintLayout that lets its owner decide where focus goes: the focus-search listener picks
 * the next view (a null answer leaves it to the default search), and the child-focus listener is asked
 * first when focus enters the layout and told when a child takes focus.
 */
public class BrowseConstraingLayout extends ConstraintLayout {

    public interface FocusSearchListener {
        View findNextFocus(View focused, int direction);
    }

    public interface ChildFocusListener {
        boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect);

        void onRequestChildFocus(View child, View focused);
    }

    private FocusSearchListener onFocusSearchListener;
    private ChildFocusListener onChildFocusListener;

    public BrowseConstraingLayout(Context context) {
        super(context);
    }

    public BrowseConstraingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrowseConstraingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnFocusSearchListener(FocusSearchListener listener) {
        this.onFocusSearchListener = listener;
    }

    public void setOnChildFocusListener(ChildFocusListener listener) {
        this.onChildFocusListener = listener;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (onFocusSearchListener != null) {
            View next = onFocusSearchListener.findNextFocus(focused, direction);
            if (next != null) return next;
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // A true answer from the listener skips the default descendant search, so the listener
        // must give focus to a view itself; otherwise the request reports success with nothing
        // focused.
        if (onChildFocusListener != null
                && onChildFocusListener.onRequestFocusInDescendants(direction, previouslyFocusedRect)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Super runs first, so the layout has already recorded the child as focused and passed the
        // request up its parent chain before the listener is told.
        super.requestChildFocus(child, focused);
        if (onChildFocusListener != null) {
            onChildFocusListener.onRequestChildFocus(child, focused);
        }
    }
}
