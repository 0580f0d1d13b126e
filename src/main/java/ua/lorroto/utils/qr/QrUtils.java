/*
 * Builds QR code bitmaps with QRCodeEncoder and can frame them in a solid border.
 * createQrCodeWithBorder calls createQrCode, then draws its result onto a larger bitmap filled
 * with the border colour. Both methods return null when encoding fails.
 */
package ua.lorroto.utils.qr;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import ua.lorroto.R;
import ua.lorroto.ui.WogApp;

public class QrUtils {

    public static Bitmap createQrCode(String dataString, int dimension)
    {
        final QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(dataString,
                BarcodeFormat.QR_CODE.toString(), dimension);

        Bitmap bitmap = null;

        // Encoding errors and out-of-memory are caught and printed, so callers see only a null
        // bitmap.
        try {
            bitmap = qrCodeEncoder.encodeAsBitmap();
        } catch (WriterException | OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static Bitmap createQrCodeWithBorder(String dataString, int dimension, int borderColor) {
        Bitmap bitmap = createQrCode(dataString, dimension);

        if (bitmap == null)
            return null;

        // Border width in pixels comes from a dimension resource, truncated by the int cast.
        int border = (int)WogApp.get().getResources().getDimension(R.dimen.qr_code_border);

        // Border is added on every side, so a 300 px code with an 8 px border gives a 316 x 316
        // bitmap in the same pixel config.
        Bitmap bmpWithBorder = Bitmap.createBitmap(bitmap.getWidth() + border * 2, bitmap.getHeight() + border * 2, bitmap.getConfig());

        if (bmpWithBorder == null)
            return null;

        Canvas canvas = new Canvas(bmpWithBorder);
        // The whole canvas is filled first, then the code is drawn offset by the border, so the
        // colour shows only in the frame.
        canvas.drawColor(borderColor);
        canvas.drawBitmap(bitmap, border, border, null);

        return bmpWithBorder;
    }
}
