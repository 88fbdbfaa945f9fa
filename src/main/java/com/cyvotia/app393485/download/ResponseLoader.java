package com.cyvotia.app393485.download;

import com.cyvotia.app393485.module.ServiceModule;
import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.f.Downloader;
import com.cyvotia.app393485.q.ValueCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * Loads a response from a URL and parses the response. The loading is the same for all responses except for the final parsing step.
 */
public abstract class ResponseLoader {

    private Downloader fetcher;

    /**
     * Instantiated with the {@link Downloader} used to fetch the data.
     */
    public ResponseLoader(Downloader fetcher) {
        this.fetcher = fetcher;
    }

    /**
     * Fetched data from the URL specified and parse it if result was successful
     */
    public final StatusHolder load(final Request request, ValueCallback callback) {
        // The subclass creates the holder, so its initial status is whatever that type starts
        // with.
        final StatusHolder result = createResult();
        String url = request.getUrl();

        final byte[] returnBytes;
        // The whole response is buffered in memory before parsing, so large responses cost heap.
        OutputStream out = new ByteArrayOutputStream();
        try {

            ServiceModule.getLogger().log("Writing data to memory buffer");
            result.setStatus(fetcher.download(url, out, callback));
            // If download throws, the stream is still closed and the exception leaves load
            // uncaught.
            returnBytes = ((ByteArrayOutputStream) out).toByteArray();
            ServiceModule.getLogger().log("Data written to memory buffer");
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                ErrorReporter.report(e);
            }
        }

        // parse only when the download status has the success flag set
        if ((result.getStatus() & 0x11000000) == 16777216) {
            InputStream input = new ByteArrayInputStream(returnBytes);
            try {
                parse(result, request, input);
            } catch (SAXException e) {
                // Parse failures overwrite the download status. Separate codes distinguish XML
                // errors, parser setup errors and any other failure.
                result.setStatus(268435729);
                ErrorReporter.report(e);
            } catch (DOMException e) {
                result.setStatus(268435729);
                ErrorReporter.report(e);
            } catch (ParserConfigurationException e) {
                result.setStatus(268439569);
                ErrorReporter.report(e);
            } catch (Exception e) {
                // Any other exception, including runtime ones from parse, is logged as a
                // connection failure with the URL.
                ErrorReporter.logError("Connection failure " + request.getUrl(), e);
                result.setStatus(268435473);
            } finally {
                try {
                    input.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }
        return result;
    }

    /**
     * Called only after a download whose status passes the success mask. It may change the status
     * on resultHolder.
     */
    public abstract void parse(StatusHolder resultHolder, Request request, InputStream input)
        throws SAXException, ParserConfigurationException;

    public abstract StatusHolder createResult();
}
