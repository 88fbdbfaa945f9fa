/*
 * A BitmapDrawable that keeps its own bitmap reference so it can stop drawing once that bitmap is
 * recycled.
 */
package com.cyvotia.app393485.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class SafeBitmapDrawable extends BitmapDrawable {
    private Bitmap bitmap;

    public SafeBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // Android cannot draw a recycled bitmap, so draw does nothing when the bitmap is null or
        // recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            super.draw(canvas);
        }
    }

    public final boolean isRecycled() {
        return bitmap == null || bitmap.isRecycled();
    }
}
