/*
 * Decoder result that pairs the StatusResult status with the decoded Bitmap, which stays null when
 * decoding fails.
 */
package com.cyvotia.app393485.image.decode;

import android.graphics.Bitmap;

import com.cyvotia.app393485.download.StatusResult;

public final class DecodedImage extends StatusResult {
	
	private Bitmap bitmap;

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
