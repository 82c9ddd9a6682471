package ua.lormelor.androidtv.modules.profile;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.Unbinder;

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.target = target;

        target.rootView = y0.a_2.c(source, 2131428511, "field 'rootView'", FrameLayout.class);
        target.webView = y0.a_2.c(source, 2131428784, "field 'webView'", WebView.class);
        target.progress = y0.a_2.b(source, 2131428441, "field 'progress'");
    }
}
