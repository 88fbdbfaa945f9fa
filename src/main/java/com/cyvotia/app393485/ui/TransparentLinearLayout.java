/*
 * A LinearLayout whose background gets an alpha read from its XML attributes before the children
 * are drawn.
 */
package com.cyvotia.app393485.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app393485.ThemeIds;

public class TransparentLinearLayout extends LinearLayout {
    private int alpha = 255;

    public TransparentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, ThemeIds.THEME_IDS);

        // Index 0 of THEME_IDS gives the alpha, and it defaults to 255, fully opaque.
        alpha = a.getInteger(0, 255);

        a.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The layout needs a background, since getBackground returns null when none is set.
        getBackground().setAlpha(alpha);
        super.dispatchDraw(canvas);
    }
}
