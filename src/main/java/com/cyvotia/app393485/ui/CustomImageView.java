/*
 * An ImageView that calls one registered listener after each layout pass. The setter replaces any
 * earlier listener, and passing null stops the calls.
 */
package com.cyvotia.app393485.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {
    private final Rect bounds = new Rect();
    private OnLayoutListener listener;

    public interface OnLayoutListener {
        void onLayoutChanged();
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Bounds are recorded only when a listener is set and the frame changed, but the listener
        // runs on every layout pass.
        if (listener != null) {
            if (changed) {
                bounds.left = left;
                bounds.top = top;
                bounds.right = right;
                bounds.bottom = bottom;
            }

            listener.onLayoutChanged();
        }
    }

    public final void setOnLayoutListener(OnLayoutListener listener) {
        this.listener = listener;
    }
}
