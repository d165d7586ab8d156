/*
 * Picasso transformation that blurs a bitmap with RenderScript's built-in Gaussian blur. The
 * RenderScript context is created once per instance and reused for every transform.
 */
package com.zenvodor.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.squareup.picasso.Transformation;

/**
 * Picasso图片变换：高斯模糊（RenderScript）
 */
public class BlurTransformation implements Transformation {

    private RenderScript rs;

    public BlurTransformation(Context context) {
        rs = RenderScript.create(context);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // A mutable ARGB_8888 copy serves as blur input and as the final target, matching the U8_4
        // element of the blur script.
        Bitmap blurredBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        Allocation input = Allocation.createFromBitmap(rs, blurredBitmap);
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        // 25 is the largest radius ScriptIntrinsicBlur accepts.
        script.setRadius(25);
        script.forEach(output);
        output.copyTo(blurredBitmap);
        source.recycle();
        return blurredBitmap;
    }

    @Override
    public String key() {
        // Picasso adds this key to its cache key, so every instance with this fixed radius shares
        // cached results.
        return "blur";
    }
}
