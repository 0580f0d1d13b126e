/*
 * Renders a string as a barcode bitmap: encodeAsBitmap picks a character set from the text, asks
 * ZXing's MultiFormatWriter for a bit matrix in the format named by the stored string, and copies
 * that matrix into a black-on-white ARGB bitmap of the matrix's own size.
 */
package ua.lorroto.utils.qr;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a barcode of the given format (a BarcodeFormat name) as a black-on-white square bitmap.
 */
public class QRCodeEncoder {

    private final String mData;
    private final String mFormat;
    private final int mDimension;

    public QRCodeEncoder(String data, String format, int dimension) {
        mData = data;
        mFormat = format;
        mDimension = dimension;
    }

    public Bitmap encodeAsBitmap() throws WriterException {
        Map<EncodeHintType, Object> hints = null;
        // The barcode default is ISO-8859-1; other text is encoded as UTF-8.
        for (int i = 0; i < mData.length(); i++) {
            // Any character above 0xFF, such as a Cyrillic letter, has no single-byte form, so one
            // such character switches the whole text to UTF-8; null hints otherwise leave the
            // writer on its defaults.
            if (mData.charAt(i) > 0xFF) {
                hints = new EnumMap<>(EncodeHintType.class);
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                break;
            }
        }
        // BarcodeFormat.valueOf throws IllegalArgumentException for a name that is not one of its
        // constants.
        BitMatrix matrix = new MultiFormatWriter().encode(mData, BarcodeFormat.valueOf(mFormat), mDimension, mDimension, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major layout: with width 3, module (x 1, y 2) lands at index 7.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
