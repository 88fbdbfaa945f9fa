/*
 * Shows one image full screen with its caption, both taken from the launching intent's extras.
 * onCreate builds the layout through SocializeHelper and shows the flipper's first child while the
 * shared image cache loads the URL, reporting to an ActivityTaskCallback bound to this activity.
 * Messages whose what is 10002 that reach handleMessage are passed to the ImageLoadCallback, which
 * holds the flipper, image view, caption view, URL and caption. onDestroy recycles the image when
 * a viewer was created.
 */
package com.cyvotia.app393485.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.social.SocializeHelper;
import com.cyvotia.app393485.r.c.ActivityTaskCallback;
import com.cyvotia.app393485.r.b.ImageLoadCallback;
import com.cyvotia.app393485.module.ServiceModule;

public class AlbumImageActivity extends BaseActivity {
    private ImageLoadCallback imageViewer;
    private ActivityTaskCallback imageLoadListener;

    /**
     * Called when the activity is first created. Sets up the action bar and starts loading
     * the image.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // FLAG_FULLSCREEN is set for both flag and mask, which hides the status bar for this
        // window only.
        Window win=getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // getExtras() is dereferenced directly, so the launching intent must carry extras; the
        // "url" extra is both the cache key and the argument to the action bar.
        String url=getIntent().getExtras().getString("url");
        // setup the data from the bundle
        String caption=getIntent().getExtras().getString("caption");

        new SocializeHelper();
        setContentView(SocializeHelper.createActionBar(this, R.layout.album_image_view, url));
        ViewFlipper flip=(ViewFlipper)findViewById(R.id.album_content_flipper);
        ImageView view=(ImageView) findViewById(R.id.album_image);
        TextView captionView=(TextView) findViewById(R.id.album_caption);

        // Start the progress bar
        flip.setDisplayedChild(0);

        // Start the data loading
        if(imageViewer != null) {
            ServiceModule.getLogger().debug("Disposing image");
            ImageLoadCallback.recycleImage();
        }
        // The viewer is built before the load starts, so it is already in place when the
        // callback's message arrives.
        imageViewer=new ImageLoadCallback(flip, view, captionView, url, caption);
        imageLoadListener=new ActivityTaskCallback(this);
        SystemManager.getInstance().getPhotoManager().getImageCache().load(url, imageLoadListener);
    }

    @Override
    protected final void handleMessage(Message msg) {
        // Only 10002 is handled; any other message code is ignored.
        switch(msg.what) {
        case 10002:
            imageViewer.handleMessage(this, msg);
            break;
        }
    }

    @Override
    protected void onDestroy() {
        if(imageViewer != null) {
            ServiceModule.getLogger().debug("Disposing image");
            ImageLoadCallback.recycleImage();
        }

        super.onDestroy();
    }
}
