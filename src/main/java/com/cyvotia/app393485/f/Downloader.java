package com.cyvotia.app393485.f;

import android.content.Context;

import com.cyvotia.app393485.q.MessageCallback;

import java.io.OutputStream;

public interface Downloader {

    /**
     * Returns a status code; os is written to but not closed.
     */
    public abstract int download(String url, OutputStream os, MessageCallback cb);

    /**
     * Retrieves resource as an {@link java.io.InputStream}.
     * 
     * @param url
     *            Resource url
     * @return {@link DownloadResult}
     */
    public abstract DownloadResult fetch(String url, MessageCallback cb);

    /**
     * HttpDownloader needs open() before fetch, and close() releases its connection manager.
     */
    public abstract void open(Context context);

    public abstract void close(Context context);

}
