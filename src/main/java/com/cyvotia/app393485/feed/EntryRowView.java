/*
 * Renders one row of the feed list: createView inflates the feed_entry layout, initHolder caches
 * the row's child views in a ViewHolder and applies the theme colours, and bindEntity fills those
 * cached views from one Entity. Every icon, author and date branch in bindEntity sets visibility
 * both ways, so nothing shown for an earlier entity stays visible on a reused holder.
 */
package com.cyvotia.app393485.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.p.ConfigData;
import com.cyvotia.app393485.feed.components.Entity;
import com.cyvotia.app393485.image.load.ImageLoadCallback;
import com.cyvotia.app393485.ui.ViewHolder;
import com.cyvotia.app393485.a.DateFormats;
import com.cyvotia.app393485.a.Strings;

public final class EntryRowView extends FeedAdapter
{

    public EntryRowView(Context context, ImageLoadCallback callback)
    {
        super(context, callback);
    }

    @Override
    public final View createView(LayoutInflater inflater)
    {
        // With a null parent, the layout's root is inflated without layout parameters from a
        // parent, so it is left to the list to size it.
        return inflater.inflate(R.layout.feed_entry, null);
    }

    @Override
    public final void initHolder(View view, ViewHolder holder)
    {
        holder.rowView = (ViewGroup) view.findViewById(R.id.list_row);
        holder.titleView = (TextView) view.findViewById(R.id.entryTitle);
        holder.summaryView = (TextView) view.findViewById(R.id.entryDescription);
        holder.authorView = (TextView) view.findViewById(R.id.authorName);
        holder.pubDateView = (TextView) view.findViewById(R.id.pubDate);
        holder.audioIcon = (ImageView) view.findViewById(R.id.entryAudioIcon);
        holder.geoIcon = (ImageView) view.findViewById(R.id.entryGeoIcon);
        holder.movieIcon = (ImageView) view.findViewById(R.id.entryMovieIcon);

        // Colours are set once here from the current theme, and bindEntity sets them again on each
        // bind, so a theme change after holder creation still shows.
        holder.summaryView.setTextColor(SystemManager.getInstance().getFileManager().
            getConfig().getTheme().getSummaryColor());
        holder.titleView.setTextColor(SystemManager.getInstance().getFileManager().
            getConfig().getTheme().getTitleColor());
        // The publication date always uses the fixed light gray resource colour, not a theme
        // colour.
        holder.pubDateView.setTextColor(view.getResources().getColor(R.color.lightgray));
    }

    @Override
    public final void bindEntity(ViewHolder holder, Entity entity)
    {

        String playableAudioUrl = entity.getPlayableAudioUrl();
        String playableVideoUrl = entity.getPlayableVideoUrl();
        String geoPointLat = entity.getGeoPointLat();
        // The config is read once per bind and shared by the title, summary and author colour
        // calls below.
        ConfigData config = SystemManager.getInstance().getFileManager().getConfig();

        // Each view is checked for null because findViewById returns null when the inflated layout
        // lacks that id.
        if(holder.movieIcon != null)
        {
            if (!Strings.isBlankOrNull(playableVideoUrl))
            {
                holder.movieIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.movieIcon.setVisibility(View.GONE);
            }
        }
        if(holder.audioIcon != null)
        {
            if (!Strings.isBlankOrNull(playableAudioUrl))
            {
                holder.audioIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.audioIcon.setVisibility(View.GONE);
            }
        }
        if(holder.geoIcon != null)
        {
            // Only the latitude is checked, so an entity with a latitude but no longitude still
            // shows the location icon.
            if (!Strings.isBlankOrNull(geoPointLat))
            {
                holder.geoIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.geoIcon.setVisibility(View.GONE);
            }
        }
        if (holder.titleView != null)
        {
            holder.titleView.setText(entity.getTitle());
            holder.titleView.setTextColor(config.getTheme().getTitleColor());
        }
        if (holder.summaryView != null)
        {
            holder.summaryView.setText(entity.getSummary());
            holder.summaryView.setTextColor(config.getTheme().getSummaryColor());
        }
        if (holder.authorView != null)
        {
            // A blank or null author hides the view instead of showing empty text.
            if(!Strings.isBlankOrNull(entity.getAuthorName())){
                holder.authorView.setVisibility(View.VISIBLE);
                holder.authorView.setTextColor(config.getTheme().getTitleColor());
                holder.authorView.setText(entity.getAuthorName());
            } else {
                holder.authorView.setVisibility(View.GONE);
            }
        }
        if (holder.pubDateView != null)
        {
            // A null publication date hides the date view; otherwise the date goes through the
            // shared DATE_TIME_FORMAT.
            if (entity.getPubdate() != null){
                holder.pubDateView.setVisibility(View.VISIBLE);
                holder.pubDateView.setText(DateFormats.DATE_TIME_FORMAT.format(entity.getPubdate()));
            } else {
                holder.pubDateView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final ImageView findImageView(View view)
    {
        // The image view is looked up in the row on each call instead of being cached in the
        // ViewHolder.
        return (ImageView) view.findViewById(R.id.entryIcon);
    }
}
