/*
 * Draws a dark overlay with a round see-through hole, used to point at one spot on the screen. The
 * caller sets the hole's center with setLocation and its radius with setRadius. onDraw paints
 * nothing until a location has been set. Each draw fills an offscreen bitmap with the dark paint,
 * clears a circle in it, and then copies that bitmap onto the view's canvas.
 */
package ua.lorroto.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public class CircularInstructionView extends View {

    private Paint mTransparentPaint;
    private Paint mBgPaint;
    /**
     * Center of the hole, with x at index 0 and y at index 1, in this view's pixel coordinates.
     * onDraw reads it directly as passed in.
     */
    private int[] location;
    /**
     * Hole radius in pixels. It stays 0 until setRadius is called, so the overlay then has no
     * visible hole.
     */
    private int mRadius;

    public CircularInstructionView(Context context) {
        super(context);
        init();
    }

    public CircularInstructionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularInstructionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setLocation(int[] location) {
        this.location = location;
    }

    public void setRadius(int radius) {
        this.mRadius = radius;
    }

    private void init() {
        mTransparentPaint = new Paint();
        mTransparentPaint.setAntiAlias(true);
        mTransparentPaint.setColor(
                getResources().getColor(android.R.color.transparent));
        // The CLEAR mode sets covered pixels to fully transparent whatever the paint color is, and
        // this is what cuts the hole.
        mTransparentPaint.setXfermode(
                new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        // Black with alpha 0xb3 in ARGB, so the content underneath stays partly visible.
        mBgPaint.setColor(0xb3000000);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (location != null && mTransparentPaint != null && mBgPaint != null) {
            // The circle is cleared inside a separate bitmap so that CLEAR erases only the dark
            // fill drawn here, and the finished result is then drawn onto the view.
            Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas temp = new Canvas(bitmap);
            temp.drawRect(0, 0, temp.getWidth(), temp.getHeight(), mBgPaint);
            temp.drawCircle(location[0], location[1], mRadius, mTransparentPaint);
            canvas.drawBitmap(bitmap, 0, 0, null);
            System.gc();
        }
    }
}
