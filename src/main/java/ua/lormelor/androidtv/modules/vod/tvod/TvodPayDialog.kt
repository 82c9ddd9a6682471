/*
 * Shows a QR code for the payment URL of one video and, when some activity can open a web link, a
 * button that opens the same URL through the hosting activity. The video id and content type
 * travel in the fragment arguments, while the dismiss callback lives only on the instance built by
 * the secondary constructor. The binding exists only from onCreateView to onDestroyView, and
 * onViewCreated does all the wiring: it builds the URL, fills the title, renders the QR bitmap and
 * sets up the two buttons.
 */
package ua.lormelor.androidtv.modules.vod.tvod

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import api.PromoCodeService
import ui.binding.CardDetailBinding
import logging.Logger.log as logg
import qrcode.QRCode as QrCodeGenerator
import ua.lormelor.androidtv.R
import ui.getBuyTvodActivity
import ui.hide

class TvodPayDialog() : DialogFragment() {
    /**
     * The no-argument primary constructor lets the fragment manager recreate the dialog. Only this
     * constructor fills the arguments and sets onDismissed.
     */
    constructor(videoId: Long, contentType: Int, onDismissed: () -> Unit) : this() {
        arguments = bundleOf("video_id" to videoId, "content_type" to contentType)
        this.onDismissed = onDismissed
    }

    /** Kept in the arguments, which a dialog that the system restores gets back; onDismissed is not. */
    private val videoId get() = requireArguments().getLong("video_id")
    private val contentType get() = requireArguments().getInt("content_type")
    /**
     * Defaults to a no-op so onDismiss can call it unconditionally, including on an instance built
     * with the no-argument constructor.
     */
    private var onDismissed: () -> Unit = {}

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: CardDetailBinding? = null

    private fun logBrowserPackage() {
        // Used for logging only, and its result does not change the UI. With MATCH_DEFAULT_ONLY,
        // no match gives a null resolveInfo, so the logged package name can be null.
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"))
        val resolveInfo =
            requireContext().packageManager.resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY)
        val defaultPackageName = resolveInfo?.activityInfo?.packageName
        logg("checkBorwser " + defaultPackageName)
    }

    /**
     * Throws a NullPointerException if called while no view exists.
     */
    private fun requireBinding() = binding!!

    private fun isBrowserInstalled(): Boolean {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://stackoverflow.com"))
        // Intent.resolveActivity returns null when no activity handles the intent, so this is true
        // as soon as at least one handler exists.
        val resolveInfo = browserIntent.resolveActivity(requireContext().packageManager)
        val isInstalled = resolveInfo != null
        logg("isBrowserInstalled " + isInstalled)
        return isInstalled
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CardDetailBinding.inflate(inflater)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive by the fragment.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding().back.setOnClickListener {
            dismiss()
        }

        // The same URL feeds both the QR code and the button, so scanning and clicking lead to the
        // same page.
        val url = PromoCodeService.getTvodPayUrl(videoId, contentType)

        // The format string takes the host activity's videoTitle as its single argument.
        requireBinding().name.text = String.format(getString(R.string.tvod_for_buy_video), getBuyTvodActivity().videoTitle)

        // Renders a 1000 by 1000 pixel bitmap, which the cover ImageView then scales.
        val qrCode = QrCodeGenerator
            .from(url)
            .withSize(1000, 1000)
            .bitmap()

        requireBinding().cover.setImageBitmap(qrCode)

        // Determine if there is a browser

        if (isBrowserInstalled()) {
            // When no activity resolves, the button is hidden and the QR code is the only way to
            // reach the payment page.
            requireBinding().payHereButton.setOnClickListener {
                getBuyTvodActivity().openUrl(url)
            }
        } else {
            requireBinding().payHereButton.hide()
        }


        logBrowserPackage()

    }

    override fun getTheme(): Int {
        // DialogFragment uses this theme when it creates the dialog.
        return R.style.TvodScanDialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base class has handled the dismissal.
        onDismissed()
    }
}
