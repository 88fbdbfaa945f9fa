/*
 * Wraps two downloaders and retries a request with the second when the first fails. Both download
 * and fetch run the primary, catching and reporting anything it throws. They hand over to the
 * fallback only when the result has the error bit set and is neither the too-big nor the
 * out-of-memory code; those two are returned as they are. The fallback's own result is returned
 * without further checks.
 */
package com.cyvotia.app393485.f;

import android.content.Context;

import com.cyvotia.app393485.module.ServiceModule;
import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.q.MessageCallback;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public final class FallbackDownloader implements Downloader {

    private Downloader primary, fallback;

    public FallbackDownloader(Downloader primary, Downloader fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }

    @Override
    public final int download(String url, OutputStream os, MessageCallback cb) {
        // This code stays in place when primary throws. Masked with 0x11000000 it leaves
        // 268435456, so the check below sends the request to the fallback.
        int result = 268435712;

        try {
            result = primary.download(url, os, cb);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        // error bit set, except too big and out of memory
        if ((result & 0x11000000) == 268435456 && result != 268439568 && result != 268435472) {
            // For example, 268435457 masked leaves 268435456, so it is retried. 16777217 masked
            // leaves 16777216, so it is returned from primary unchanged.
            ServiceModule.getLogger().warn("Primary downloader [" + primary.getClass().getSimpleName() + "] failed, falling back to [" + fallback.getClass().getSimpleName()
                    + "]");
            // The fallback writes to the same os, a memory buffer emptied first of any bytes primary
            // wrote before failing, and its exceptions are not caught.
            if (os instanceof ByteArrayOutputStream) {
                ((ByteArrayOutputStream) os).reset();
            }
            result = fallback.download(url, os, cb);
        }

        return result;
    }

    @Override
    public final DownloadResult fetch(String url, MessageCallback cb) {
        DownloadResult result = new DownloadResult();

        // Same default as download: a throwing primary leaves this object, whose code triggers the
        // fallback.
        result.statusCode = 268435712;

        try {
            result = primary.fetch(url, cb);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        if ((result.statusCode & 0x11000000) == 268435456 && result.statusCode != 268439568 && result.statusCode != 268435472) {
            ServiceModule.getLogger().warn("Primary downloader [" + primary.getClass().getSimpleName() + "] failed, falling back to [" + fallback.getClass().getSimpleName()
                    + "]");
            // Unlike the primary call, anything the fallback's fetch throws reaches the caller.
            result = fallback.fetch(url, cb);
        }

        return result;
    }

    @Override
    public final void open(Context context) {
        // Primary is opened and closed first. If it throws, the fallback is never opened or
        // closed.
        primary.open(context);
        fallback.open(context);
    }

    @Override
    public final void close(Context context) {
        primary.close(context);
        fallback.close(context);
    }

}
