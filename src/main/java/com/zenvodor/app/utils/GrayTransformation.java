/*
 * Picasso transformation that redraws a bitmap in grayscale onto a new ARGB_8888 bitmap of the
 * same size.
 */
package com.zenvodor.app.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Picasso图片变换：转为灰色图片
 */
public class GrayTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 makes the matrix map each pixel to a gray of its luminance, keeping alpha.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(source, 0, 0, paint);
        // The source is recycled because a new bitmap is returned, as Picasso requires.
        source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        return "gray";
    }
}
