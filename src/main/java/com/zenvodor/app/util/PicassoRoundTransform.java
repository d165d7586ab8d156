/*
 * Picasso transformation that clips a bitmap to a rounded rectangle whose corner radii are a tenth
 * of its width and height.
 */
package com.zenvodor.app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * Picasso 圆角图片
 */
public class PicassoRoundTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // For a 200 by 100 image the radii are 20 and 10; this shape is the mask for the next
        // draw.
        canvas.drawRoundRect(new RectF(0, 0, width, height), width / 10f, height / 10f, paint);
        // SRC_IN keeps source pixels only where the mask was drawn, leaving the corners
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        // Picasso requires the source to be recycled when a new bitmap is returned.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // A fixed key means all results of this transformation share one cache entry per image.
        return "PicassoRoundTransform";
    }
}
