/*
 * Base list adapter for Entity rows: subclasses inflate the row, fill a ViewHolder and bind the
 * entity, while getView here picks and shows each row's image. The image url is the thumbnail, or
 * else the full image url. A usable cached drawable is shown at once; otherwise a load is
 * requested through the shared image cache with the constructor's callback. pendingImageUrls keeps
 * the same url from being requested twice until reset clears it. The idle and paused flags are
 * driven by FeedScrollListener as the list scrolls.
 */
package com.cyvotia.app393485.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.cache.CacheResults;
import com.cyvotia.app393485.q.ValueCallback;
import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.feed.components.Entity;
import com.cyvotia.app393485.feed.components.Feed;
import com.cyvotia.app393485.image.cache.ImageCacheRef;
import com.cyvotia.app393485.log.Logger;
import com.cyvotia.app393485.ui.ViewHolder;
import com.cyvotia.app393485.a.Point;
import com.cyvotia.app393485.a.Strings;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class FeedAdapter extends BaseAdapter {

    protected Context context;
    private List entries;
    private LayoutInflater inflater;
    private ValueCallback callback;
    private boolean idle = true;
    private boolean paused = false;
    /**
     * Urls whose load has been requested and not yet cleared. The TreeSet keeps them unique.
     */
    private Set pendingImageUrls = null;
    private Feed feed;
    private String feedUrl;

    public FeedAdapter(Context context, ValueCallback callback) {
        inflater = LayoutInflater.from(context);
        this.callback = callback;
        pendingImageUrls = new TreeSet();
        this.context = context;
    }

    public final List getEntries() {
        return entries;
    }

    public final void setEntries(List entries) {
        this.entries = entries;
    }

    public int getCount() {
        return entries != null ? entries.size() : 0;
    }

    public Object getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException, as List.get does.
        return entries != null ? (Entity) entries.get(position) : null;
    }

    /**
     * The id is the list position, so it changes when entries are reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Forgetting pending urls lets the next getView request each missing image again.
     */
    public final void reset() {
        Logger.getInstance().info("Adapter reset");
        if (pendingImageUrls != null) {
            pendingImageUrls.clear();
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        Entity item = (Entity) entries.get(position);
        // A recycled convertView already carries the holder stored as its tag by this branch.
        if (convertView == null) {
            view = createView(inflater);
            holder = new ViewHolder();
            initHolder(view, holder);

            holder.image = findImageView(view);
            // Hidden until the image logic below decides a drawable is usable.
            holder.image.setVisibility(View.GONE);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.entity = item;
        // A failure in a subclass's binding is reported, and the row is still returned with its
        // image handled.
        try {
            bindEntity(holder, item);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        //Lets handle each item in its turn.....
        String url = item.getThumbnailUrl();
        // Thumbnail first, full image as fallback. When both are blank or null the row shows no
        // image.
        if (Strings.isBlankOrNull(url)) {
            url = item.getImageUrl();
        }
        if (Strings.isBlankOrNull(url)) {
            Logger.getInstance().debug("Feed entry has NO image");

            holder.image.setImageBitmap(null);
            holder.image.setVisibility(View.GONE);
        } else {
            Logger.getInstance().debug((new StringBuilder()).append("Feed entry has image [").append(url).append("]").toString());

            ImageCacheRef resource = (ImageCacheRef) SystemManager.getInstance().getPhotoManager().getImageCache().get(url);
            boolean imageValid = false;
            if (resource != null && resource.getDrawable() != null) {
                // A recycled bitmap can't be drawn. Dropping its url from the pending set lets the
                // request below load it again.
                if (!resource.getDrawable().isRecycled()) {
                    imageValid = true;
                } else {
                    pendingImageUrls.remove(url);
                }
            }

            if (imageValid) {
                Point size = resource.getDimensions();
                // An x plus y total below 100 counts as too small. A 40 by 50 image sums to 90 and
                // is treated like a missing one: it is hidden, and requested again only if its url
                // isn't pending.
                int total = size.x + size.y;
                boolean tooSmall = total < 100;
                imageValid = !tooSmall;
                if (tooSmall) {
                    Logger.getInstance().debug((new StringBuilder()).append("image is too small [").append(total).append("], ").toString());
                }
            }


            // A recycled view may still show the previous row's image, so it is cleared before
            // deciding.
            holder.image.setImageBitmap(null);
            holder.image.setVisibility(View.GONE);
            if (imageValid) {
                holder.image.setImageDrawable(resource.getDrawable());
                holder.image.setVisibility(View.VISIBLE);
            } else if (resource != null && !pendingImageUrls.contains(url)) {
                Logger.getInstance().debug((new StringBuilder()).append("No image for [").append(url).append("], last result was [").append(CacheResults.describe(resource.getResult())).append("]. Requesting...").toString());
                pendingImageUrls.add(url);
                SystemManager.getInstance().getPhotoManager().getImageCache().load(url, callback);
            } else if (resource == null) {
                Logger.getInstance().warn((new StringBuilder()).append("No cache record for [").append(url).append("].  This should not happen. Check the cache factory for this type.").toString());
            }
        }

        return view;
    }

    public abstract View createView(LayoutInflater inflater);

    public abstract void initHolder(View view, ViewHolder holder);

    public abstract ImageView findImageView(View view);

    public abstract void bindEntity(ViewHolder holder, Entity entity);

    public final synchronized boolean isIdle() {
        return idle;
    }

    /**
     * Protected, yet FeedScrollListener calls it because it shares this package.
     */
    protected final synchronized void setIdle(boolean v) {
        idle = v;
    }

    public final synchronized void pause() {
        paused = true;
    }

    public final synchronized void resume() {
        paused = false;
    }

    public final boolean isPaused() {
        return paused;
    }

    public final Feed getFeed() {
        return feed;
    }

    public final void setFeed(Feed feed) {
        this.feed = feed;
    }

    public final String getFeedUrl() {
        return feedUrl;
    }

    public final void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }
}
