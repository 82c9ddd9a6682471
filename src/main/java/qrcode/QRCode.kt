/*
 * Builds a QR code bitmap in steps: from stores the text, withSize sets the target size on the
 * same object, and bitmap encodes the text with ZXing and paints each matrix cell black or white.
 */
package qrcode

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

/**
 * A QR code of a text as a black-on-white bitmap: QRCode.from(text).withSize(w, h).bitmap().
 */
class QRCode private constructor(private val text: String) {
    private var width = 0
    private var height = 0

    fun withSize(width: Int, height: Int): QRCode {
        this.width = width
        this.height = height
        return this
    }

    fun bitmap(): Bitmap {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height)
        val pixels = IntArray(matrix.width * matrix.height) {
            // The index is row-major: with a matrix width of 200, index 450 gives x 50 and y 2.
            if (matrix.get(it % matrix.width, it / matrix.width)) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }

    companion object {
        @JvmStatic
        fun from(text: String) = QRCode(text)
    }
}
