/*
 * ButterKnife binding that looks up the activity's three views inside the source view, assigns
 * them to its fields, and nulls them again on unbind.
 */
package ua.lormelor.androidtv.modules.profile;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the view is missing or has the wrong type.
        target.rootView = Utils.findRequiredViewAsType(source, 2131428511, "field 'rootView'", FrameLayout.class);
        target.webView = Utils.findRequiredViewAsType(source, 2131428784, "field 'webView'", WebView.class);
        target.progress = Utils.findRequiredView(source, 2131428441, "field 'progress'");
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        // Because target is cleared on the first unbind, a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.webView = null;
        target.progress = null;
    }
}
