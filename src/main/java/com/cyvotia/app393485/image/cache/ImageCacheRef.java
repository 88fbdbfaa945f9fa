/*
 * Cache entry for one remote image that keeps only a scaled thumbnail in memory, with the full
 * image and a thumbnail file on disk. fetch decodes the image through the cache's ImageDecoder,
 * saves it as PNG, builds and writes the thumbnail, then recycles the full bitmap. checkStatus
 * rebuilds the in-memory thumbnail from disk, preferring the saved thumbnail file over scaling the
 * full image. getDrawable wraps the thumbnail for display, while loadDrawable decodes the full
 * image again. onRemove recycles the thumbnail and can delete its file, so a later use must reload
 * it.
 */
package com.cyvotia.app393485.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.cache.remote.RemoteCachePersistable;
import com.cyvotia.app393485.q.ValueCallback;
import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.image.decode.DecodedImage;
import com.cyvotia.app393485.module.ServiceModule;
import com.cyvotia.app393485.ui.SafeBitmapDrawable;
import com.cyvotia.app393485.a.Bitmaps;
import com.cyvotia.app393485.a.Point;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageCacheRef extends RemoteCachePersistable {

    /**
     * Taken from the full image, not from the thumbnail.
     */
    private Point dimensions;
	private Bitmap thumbnail;
	private SafeBitmapDrawable drawable;
	private ImageCache cache;

    /**
     * Target size for the scaled thumbnail; CacheFactory overwrites both values from config.
     */
    private int
            thumbnailWidth = 100,
            thumbnailHeight = 100;

	/**
	 * Each call decodes the full file again and returns a new drawable, or null if the file is
	 * missing or unreadable.
	 */
	public final SafeBitmapDrawable loadDrawable( Context context ) {
		Bitmap bitmap = loadFromDisk( context );
		return bitmap != null ? new SafeBitmapDrawable( SystemManager.getInstance().getDisplayManager().getResources(), bitmap ) : null;
	}

	/**
	 * Built lazily from the in-memory thumbnail and reused until onRemove.
	 */
	public final SafeBitmapDrawable getDrawable() {
		// Stays null until checkStatus or fetch has set the thumbnail.
		if( drawable == null && this.thumbnail != null ) {
			drawable = new SafeBitmapDrawable( SystemManager.getInstance().getDisplayManager().getResources(), this.thumbnail );
		}
		return drawable;
	}

    private final Bitmap loadFromDisk( Context context ) {
        File file = getFile(context);
		Bitmap bitmap = null;
		// A missing file yields null without a report, while read errors and out-of-memory are
		// reported and also yield null.
		if( file.exists() ) {
			try {
                ServiceModule.getLogger().info("Loading image from disk");
                bitmap = Bitmaps.loadBitmap(file);
                updateDimensions(bitmap);
            } catch ( IOException e ) {
                ErrorReporter.report(e);
            } catch ( OutOfMemoryError e ) {
                ErrorReporter.report(e);
            }
		}
        return bitmap;
	}

    @Override
    public final synchronized boolean save( Context context ) throws IOException {
		return writeThumbnail( context );
	}

	private File thumbnailFile( Context context ) {
        // The thumbnail file sits beside the full file, with the same path plus _thumb.
        return new File( this.getFile( context ).getAbsolutePath() + "_thumb" );
	}

	private boolean writeThumbnail( Context context ) throws IOException {
		if(this.thumbnail != null) {
			File thumbnailFile = thumbnailFile(context);
            // An existing thumbnail file is kept, not overwritten, and counts as success.
            if(! thumbnailFile.exists()) {
                OutputStream out = null;
                try {
                    if (thumbnail != null) {
                        out = new FileOutputStream(thumbnailFile);
                        // PNG is lossless, so the quality argument of 90 has no effect.
                        thumbnail.compress(Bitmap.CompressFormat.PNG, 90, out);
                    } else {
                        ServiceModule.getLogger().error("Thumbnail is null, but CANNOT BE!");
                        return false;
                    }
                } finally {
                    // Closing in finally releases the stream even when compress throws.
                    if(out != null) out.close();
                }
            }
            return true;
        }
        return false;
	}

    private boolean saveToDisk( Context context, final Bitmap bitmap ) throws IOException {
        File file = getFile(context);
        // An existing file is left as it is and returns true; a null bitmap with no file returns
        // false.
        if(! file.exists()) {
            if(bitmap != null) {
                OutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                } finally {
                    if (out != null) out.close();
                }
            } else {
                return false;
            }
        }
        return true;
    }

	@Override
	public final boolean isInMemory() {
        // The entry counts as in memory only while the thumbnail exists and is not recycled, since
        // the full bitmap is never kept.
        return (this.thumbnail != null) && ! this.thumbnail.isRecycled();
	}

    @Override
    public final synchronized boolean onRemove( Context context, boolean clearInternal ) {
		if( this.thumbnail != null ) {
			this.thumbnail.recycle();
			this.thumbnail = null;
		}
		// The drawable wraps the recycled thumbnail, so it is dropped together with it.
		this.drawable = null;
		// Without clearInternal only memory is freed, and the thumbnail file stays on disk for a
		// later reload.
		if( clearInternal ) {
			File thumbFile = thumbnailFile( context );
			if( thumbFile.exists() ) {
				thumbFile.delete();
			}
		}
		return super.onRemove(context, clearInternal);
    }

    @Override
    protected final int checkStatus( Context context ) {
        // Starting status, kept when a thumbnail is obtained; each failure branch below replaces
        // it.
        int status = 16777233;
        Bitmap bitmap = null;
        File thumbFile = thumbnailFile(context);
        try {
            // The full image is decoded even when a thumbnail file exists, which also refreshes
            // dimensions.
            bitmap = loadFromDisk(context);
            if(thumbFile.exists()) {
                this.thumbnail = Bitmaps.loadBitmap(thumbFile);
            } else {
                // With no thumbnail file, one is scaled from the full image and written, so later
                // checks can load it directly.
                if(bitmap != null){
                    this.thumbnail = Bitmaps.scaleBitmap(bitmap, thumbnailWidth, thumbnailHeight);
                    writeThumbnail(context);
                } else {
                    // Neither a thumbnail file nor a full image exists.
                    status = 268435457;
                }
            }
        } catch ( IOException e ) {
            status = 268435473;
            ErrorReporter.report(e);
        } catch ( OutOfMemoryError e ) {
            status = 268435472;
            ErrorReporter.report(e);
        } finally {
            // The full bitmap is recycled here, so only the thumbnail stays in memory.
            if(bitmap != null) {
                bitmap.recycle();
            }
        }
        return status;
    }

    @Override
    protected final int fetch( Context context, ValueCallback callback ) {
        int status;
        Bitmap bitmap = null;
        // Without a decoder nothing is fetched, and a separate status is returned.
        if(this.cache.getDecoder() != null) {
            ServiceModule.getLogger().info("Loading image from provider");
            // The decoder gets this entry as the request, which is how it reads the URL.
            DecodedImage result = (DecodedImage)this.cache.getDecoder().load(this, callback);
            // The decoder's status is kept unless a disk write below fails.
            status = result.getStatus();
            if(result.getBitmap() != null) {
                try {
                    bitmap = result.getBitmap();
                    if(bitmap != null) {
                        updateDimensions(bitmap);
                        try {
                            // The full image is written before scaling, so checkStatus can later
                            // rebuild the thumbnail from it.
                            saveToDisk(context, bitmap);
                            this.thumbnail = Bitmaps.scaleBitmap(bitmap, thumbnailWidth, thumbnailHeight);
                            writeThumbnail(context);
                        } catch (IOException e) {
                            // An IOException from either write replaces the decoder's status; if
                            // only the thumbnail write failed, the thumbnail is still in memory.
                            status = 268435473;
                            ErrorReporter.report(e);
                        }
                    }
                } finally {
                    // As in checkStatus, the full decoded bitmap is released and only the
                    // thumbnail is kept.
                    if(bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
        } else {
            status =  268435713;
        }
        return status;
    }

    protected final void setCache( ImageCache cache ) {
		this.cache = cache;
	}

    public final void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public final void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    public final Point getDimensions() {
        // Created lazily so that callers never get null.
        if( this.dimensions == null )
            this.dimensions = new Point();
        return dimensions;
    }

    private final void updateDimensions( Bitmap bitmap ) {
        // A null bitmap leaves the dimensions unchanged.
        if(bitmap != null) {
            if( this.dimensions == null ) {
                this.dimensions = new Point();
            }
            this.dimensions.x = bitmap.getWidth();
            this.dimensions.y = bitmap.getHeight();
        }
    }

}
