package dialogs

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import qrcode.QRCode
import ua.lormelor.androidtv.R

/**
 * Shows the pay URL as a QR code under the title of what is paid for.
 */
class PayQrDialog(context: Context, url: String, title: String?) : Dialog(context, R.style.AppTheme_CenterDialog) {
    init {
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = title })
            addView(ImageView(context).apply { setImageBitmap(QRCode.from(url).withSize(500, 500).bitmap()) })
        })
    }
}
