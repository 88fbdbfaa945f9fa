package com.cyvotia.app393485.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app393485.SystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for loading and scaling bitmaps.
 *
 */
public final class Bitmaps {

    /**
     * Scales a bitmap to the given size in density-independent pixels, keeping its aspect ratio.
     */
    public static final Bitmap scaleBitmap(Bitmap source, int width, int height) {
        // Stays 1, and the bitmap's own pixel size is used, when no display metrics are available.
        float density = 1;
        int bitmapWidth = source.getWidth();
        int bitmapHeight = source.getHeight();

        if (SystemManager.getInstance().getDisplayManager().getDisplayMetrics() != null) {
            density = SystemManager.getInstance().getDisplayManager().getDisplayMetrics().density;
            bitmapWidth = source.getScaledWidth(SystemManager.getInstance().getDisplayManager()
                .getDisplayMetrics());
            bitmapHeight = source.getScaledHeight(SystemManager.getInstance().getDisplayManager()
                .getDisplayMetrics());
        }

        // The target box is converted to pixels, e.g. 100 x 100 at density 2 becomes 200 x 200.
        int newWidth = (int) Math.ceil(width * density);
        int newHeight = (int) Math.ceil(height * density);

        float ratio = ((float) bitmapWidth) / ((float) bitmapHeight);

        // Only the shorter side is shrunk by the aspect ratio. A 400 x 200 source (ratio = 2) in a 200
        // x 200 box gives 200 x 100. Square sources fill the box.
        if (bitmapWidth > bitmapHeight) {
            newHeight = (int) (newHeight / ratio);
        } else if (bitmapHeight > bitmapWidth) {
            newWidth = (int) (newWidth * ratio);
        }

        return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
    }

    /**
     * Loads a Bitmap from a file.
     * @param imageFile The file to decode.
     * @return The decoded Bitmap, or null if the file does not exist.
     * @throws IOException if the file cannot be read.
     */
    public static final Bitmap loadBitmap(File imageFile) throws IOException {
        InputStream is = null;
        try {
            Bitmap bitmap = null;
            // A missing file returns null without opening a stream. Undecodable data also gives
            // null from decodeStream.
            if (imageFile.exists()) {
                is = new FileInputStream(imageFile);
                bitmap = BitmapFactory.decodeStream(is);
            }
            return bitmap;
        }
        finally {
            // Closes the stream whether or not decoding succeeded.
            if (is != null) {
                is.close();
            }
        }
    }
}
