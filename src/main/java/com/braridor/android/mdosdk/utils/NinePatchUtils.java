/*
 * Loads an image from the app's assets and picks the Drawable type from its contents. The stream
 * is decoded and then closed. A valid nine-patch chunk in the bitmap gives a drawable that
 * stretches by its marked regions; otherwise a plain bitmap drawable is returned.
 */
package com.braridor.android.mdosdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.InputStream;

/**
 * 从 assets 读取 .9.png 图片
 * 
 */
public class NinePatchUtils {

    /**
     * A NinePatchDrawable where the bitmap carries a nine-patch chunk, else a BitmapDrawable; a
     * missing asset throws.
     */
    public static Drawable decodeDrawableFromAsset(final Context context, final String path)
            throws Exception {
        final InputStream in = context.getAssets().open(path);
        final Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            // The finally closes the asset stream even when decoding throws.
            in.close();
        }
        // decodeStream returns null for data it cannot decode, and this call then throws a
        // NullPointerException.
        final byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            // The empty Rect gives zero padding.
            return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), path);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
