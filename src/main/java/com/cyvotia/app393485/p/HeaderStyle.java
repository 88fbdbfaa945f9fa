/*
 * Colours and header settings parsed from the configuration, with fixed defaults until
 * ConfigSource.parseTheme fills them in. applyHeader uses the stored header background and image
 * flag to lay out an activity's title area, which must contain the titletext and titleimage views.
 */
package com.cyvotia.app393485.p;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app393485.R;

/**
 * Contains a summary of styles to apply throughout the app.
 */
public final class HeaderStyle {
    private int headerBg = Color.WHITE;
    private int sectionHeaderBg = Color.WHITE;
    private int headerTitleBg = Color.BLACK;
    private int rowDesc = Color.BLACK;
    private int rowTitle = Color.BLACK;
    /**
     * CSS form of the row title colour, e.g. "rgb(10,20,30)"; returned by getTextColor.
     */
    private String cssColor = "#000000";
    private boolean hasHeaderImage = false;
    /**
     * The configured image name. applyHeader shows the bundled header drawable rather than loading
     * an image by this name.
     */
    private String headerImage;


    public void setHeaderBg(int headerBg) {
        this.headerBg = headerBg;
    }

    public void setHeaderTitleBg(int headerTitleBg) {
        this.headerTitleBg = headerTitleBg;
    }

    public void setSectionHeaderBg(int sectionHeaderBg) {
        this.sectionHeaderBg = sectionHeaderBg;
    }


    public int getSummaryColor() {
        return rowDesc;
    }

    public void setRowDesc(int rowDesc) {
        this.rowDesc = rowDesc;
    }

    public int getTitleColor() {
        return rowTitle;
    }

    public void setRowTitle(int rowTitle) {
        this.rowTitle = rowTitle;
    }

    public String getTextColor() {
        return cssColor;
    }

    public void setCssColor(String cssColor) {
        this.cssColor = cssColor;
    }

    public void setHasHeaderImage(boolean hasHeaderImage) {
        this.hasHeaderImage = hasHeaderImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }


    public void applyHeader(Activity activity, String headerText) {
        TextView headerView = (TextView) activity.findViewById(R.id.titletext);
        ImageView headerImageView = (ImageView) activity.findViewById(R.id.titleimage);
        // In landscape, both title views are hidden and the window goes fullscreen, whatever the
        // image flag says.
        if (activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            headerImageView.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // In portrait, either the header image or the text title is shown, never both; the
            // text title gets headerBg as its background.
            if (hasHeaderImage) {
                headerView.setVisibility(View.GONE);
                headerImageView.setImageResource(R.drawable.header);
                headerImageView.setVisibility(View.VISIBLE);
            } else {
                headerImageView.setVisibility(View.GONE);
                headerView.setVisibility(View.VISIBLE);
                headerView.setText(headerText);
                headerView.setBackgroundColor(headerBg);
            }
        }
    }
}
