/*
 * Fetches resources through java.net.URL connections and needs no setup or teardown. fetch opens
 * the connection with fixed timeouts and returns its input stream with the success code. Failures
 * are mapped to the same status codes HttpDownloader uses. contentLength is never set, so download
 * reports progress in kilobytes.
 */
package com.cyvotia.app393485.f;

import android.content.Context;

import com.cyvotia.app393485.module.ServiceModule;
import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.q.MessageCallback;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Downloads resources with {@link URL}.
 */
public final class UrlDownloader extends AbstractDownloader {

    /**
     * Both timeouts are in milliseconds and apply to every fetch of this instance.
     */
    private int connectTimeout = 20000;
    private int readTimeout = 20000;

    public UrlDownloader(Context context) {
        super(context);
    }

    @Override
    public final void open(Context context) {
        // nothing
    }

    @Override
    public final void close(Context context) {
        // nothing
    }

    @Override
    public final DownloadResult fetch(String url, MessageCallback cb) {
        DownloadResult result = new DownloadResult();

        try {
            ServiceModule.getLogger().info("Opening URL [" + url + "]");

            // For http URLs, getInputStream throws FileNotFoundException on a 404, which maps to
            // the not-found code below. No response code is checked otherwise.
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            result.stream = connection.getInputStream();
            // This is only set once a stream is in hand. Every exception path leaves stream null,
            // with the code set by its catch.
            result.statusCode = 16777217;
        } catch (MalformedURLException me) {
            ErrorReporter.logWarning("Invalid URL " + url, me);
            result.statusCode = 268439553;
        } catch (ConnectTimeoutException cte) {
            ErrorReporter.logWarning("Connection timeout " + url, cte);
            result.statusCode = 268439552;
        } catch (FileNotFoundException fe) {
            ErrorReporter.logWarning("Resource not found " + url, fe);
            result.statusCode = 268435457;
        } catch (IOException ioe) {
            // General I/O failures get the generic connection-failure code, which
            // FallbackDownloader retries.
            ErrorReporter.logWarning("Connection failure " + url, ioe);
            result.statusCode = 268435473;
        }

        return result;
    }

}
