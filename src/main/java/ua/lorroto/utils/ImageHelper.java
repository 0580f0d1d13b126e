package ua.lorroto.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photo attachments: picking or shooting a photo, and the one tmp file that holds it.
 */
public class ImageHelper {

    private static final String TMP_FOLDER = "wog/tmp";
    private static final String TMP_IMAGE_NAME = "tmp_image.jpg";

    private static final ImageHelper INSTANCE = new ImageHelper();

    public static ImageHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Null when external storage is unavailable.
     */
    public File getTmpImageFile() {
        File folder = FileSystemUtils.getFolder(TMP_FOLDER);
        return folder != null ? new File(folder, TMP_IMAGE_NAME) : null;
    }

    /**
     * Offers the gallery and the camera. The camera writes the photo into the tmp file and may
     * return no Intent; the gallery returns the picked image's Uri.
     */
    public void onTakePhoto(Fragment fragment, int requestCode) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        Intent chooser = Intent.createChooser(pick, null);

        File tmpFile = getTmpImageFile();
        if (tmpFile != null) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        fragment.startActivityForResult(chooser, requestCode);
    }

    /**
     * Writes the bitmap as a JPEG into the tmp file; false if there is nothing to write or it
     * fails.
     */
    public static boolean copyImageToTmpFile(int quality, Bitmap bitmap) {
        File tmpFile = getInstance().getTmpImageFile();
        if (bitmap == null || tmpFile == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tmpFile);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * The centred square of the bitmap.
     */
    public static Bitmap getSquareBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radiusPx) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radiusPx, radiusPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
