/*
 * Shows a web page in a WebView and passes the page's outcome back to the caller. onCreate binds
 * the views and sets up the error, progress and JavaScript handlers. It then loads the "url"
 * extra, or finishes at once if there is none. Page scripts end the screen through the JsBridge
 * exposed as "Android". The progress view stays visible while a page loads and hides shortly after
 * loading completes.
 */
package ua.lormelor.androidtv.modules.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import timber.log.Timber;

public class WebViewActivity extends AppCompatActivity {

    /**
     * Kept in one field so that removeCallbacks gets the same instance that was posted; a new
     * method reference at each call would not match.
     */
    Runnable hideProgressTask = this::hideProgress;
    Handler handler;

    @BindView(2131428511) FrameLayout rootView;
    @BindView(2131428784) WebView webView;
    @BindView(2131428441) View progress;

    public WebViewActivity() {
        super();
    }

    public class JsBridge {
        Context context;

        JsBridge(final Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void successClose() {
            finishWithResult(1);
        }

        @JavascriptInterface
        public void errorClose() {
            finishWithResult(0);
        }
    }

    /**
     * The result code is always RESULT_OK. The outcome travels in the "result" extra instead: 1
     * from successClose, 0 from errorClose. Callers must read the extra, not the result code.
     */
    private void finishWithResult(final int result) {
        final Intent returnIntent = new Intent();
        returnIntent.putExtra("result", result);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    private void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131623977);

        ButterKnife.bind(this);

        handler = new Handler();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
                // Only a failure of the main document closes the screen. Failed subresources, such
                // as images, are ignored.
                if (request.isForMainFrame()) {
                    finish();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);

                Timber.d("onProgressChanged: %d", newProgress);

                // At 100 the hide is delayed by 900 ms. If progress then drops, say to 40 on a new
                // navigation, the pending hide is cancelled and the indicator is shown again.
                if (newProgress == 100) {
                    handler.postDelayed(hideProgressTask, 900);
                } else if (handler != null) {
                    handler.removeCallbacks(hideProgressTask);
                    showProgress();
                }
            }
        });

        webView.addJavascriptInterface(new JsBridge(this), "Android");
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Without a "url" extra there is nothing to show, so the activity finishes right away. The
        // title below is still applied.
        final String url = getIntent().getStringExtra("url");
        if (url != null) {
            Timber.d(url);
            webView.loadUrl(url);
        } else {
            finish();
        }

        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's home/up button closes the screen.
            case android.R.id.home:
                this.finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
