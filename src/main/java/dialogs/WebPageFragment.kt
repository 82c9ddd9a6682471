/*
 * Shows a web page in a full-screen dialog fragment with a back button. The back key first scrolls
 * the page to the top, then moves focus to the back button, and only then closes. The view binding
 * exists between onCreateView and onDestroyView, and the back handler and page callbacks read it
 * through getBinding, which throws outside that span. Links inside the loaded page are logged and
 * not followed.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import ua.lormelor.androidtv.R
import ui.binding.WebScreenBinding
import logging.Logger

class WebPageFragment() : DialogFragment() {
    constructor(url: String) : this() {
        arguments = bundleOf("url" to url)
    }

    /** Kept in the arguments, which a dialog that the system restores gets back. */
    private val url get() = requireArguments().getString("url")!!

    private var binding: WebScreenBinding? = null

    private fun getBinding(): WebScreenBinding {
        return binding!!
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), R.style.AppDialogTheme) {

            override fun onBackPressed() {
                Logger.log("web scrol ${getBinding().webView.scrollY}")
                // For example, with the page scrolled to 400, the first back press scrolls to 0,
                // the second focuses the back button, and the third dismisses.
                if (getBinding().backButton.hasFocus()) {
                    dismiss()
                } else if (getBinding().webView.scrollY > 0) {
                    getBinding().webView.scrollTo(0, 0)
                } else {
                    getBinding().backButton.requestFocus()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = WebScreenBinding.inflate(inflater)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().backButton.setOnClickListener(::onCloseClicked)
        getBinding().webView.loadUrl(url)

        getBinding().webView.settings.javaScriptEnabled = true

        getBinding().webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                getBinding().loading.hideDelayed()
                // When each page finishes loading, this injects a script that sets the body
                // background to black.
                view?.loadUrl("javascript:document.body.style.setProperty(\"background\", \"#000000\");")
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                Logger.log("shouldOverrideUrlLoading: ${request?.url}")

                // Returning true tells the WebView that the app has handled the request, so the
                // linked page is not loaded.
                return true
            }
        }
    }
}
