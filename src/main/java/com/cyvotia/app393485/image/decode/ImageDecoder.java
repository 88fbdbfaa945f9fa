/*
 * ResponseLoader that turns a downloaded image stream into a Bitmap. createResult supplies the
 * DecodedImage, and parse fills it with the bitmap and a status code.
 */
package com.cyvotia.app393485.image.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app393485.download.Request;
import com.cyvotia.app393485.download.ResponseLoader;
import com.cyvotia.app393485.download.StatusHolder;
import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.image.cache.ImageCacheRef;
import com.cyvotia.app393485.f.Downloader;
import com.cyvotia.app393485.s.SkippingInputStream;

import java.io.InputStream;

public final class ImageDecoder extends ResponseLoader {

	public ImageDecoder(Downloader downloader) {
		super(downloader);
	}

    @Override
    public final StatusHolder createResult() {
        return new DecodedImage();
    }

    @Override
    public final void parse(StatusHolder holder, Request request, InputStream in) {
        DecodedImage image = (DecodedImage)holder;
        Bitmap retval = null;
        // The request must be an ImageCacheRef, and its URL is lowercased only to test the
        // extension.
        String url = ((ImageCacheRef)request).getUrl().toLowerCase();
        try {
            // A URL ending in jpg in any case, such as PHOTO.JPG, is read through
            // SkippingInputStream; any other URL, including one ending in .jpeg, decodes the raw
            // stream.
            if( url.endsWith("jpg") ) {
                retval =  BitmapFactory.decodeStream(new SkippingInputStream(in));
            } else {
                retval =  BitmapFactory.decodeStream(in);
            }
            if(retval != null) {
                image.setBitmap(retval);
                image.setStatus(16777217);
            } else {
                image.setStatus(268435457);
            }
        } catch(OutOfMemoryError e) {
            // Out-of-memory is reported and turned into a status, and the result's bitmap stays
            // null.
            ErrorReporter.report(e);
            image.setStatus(268435472);
        }
    }

}
