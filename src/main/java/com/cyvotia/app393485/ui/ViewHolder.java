package com.cyvotia.app393485.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app393485.feed.components.Entity;

/**
 * Holds the child views of a list row so they are looked up once per row.
 */
public final class ViewHolder {
    public ViewGroup rowView;
    public TextView titleView;
    public TextView summaryView;
    public TextView authorView;
    public TextView pubDateView;
    public ImageView audioIcon;
    public ImageView geoIcon;
    public ImageView movieIcon;
    public ImageView image;
    public Entity entity;
    public ImageView icon;
    public TextView title;
}
