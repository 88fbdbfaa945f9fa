/*
 * Fetches resources over Apache HttpClient with pooled connections. open must run before fetch: it
 * builds the shared connection manager and the params that carry protocol version and timeouts,
 * and close shuts that manager down. fetch sends a GET through the system default proxy when one
 * is set and turns the response or exception into a DownloadResult status code. On success, the
 * body stream is left open for AbstractDownloader.download to copy and close.
 */
package com.cyvotia.app393485.f;

import android.content.Context;
import android.net.Proxy;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.a.Strings;
import com.cyvotia.app393485.module.ServiceModule;
import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.q.MessageCallback;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpDownloader extends AbstractDownloader {

    /**
     * Static, so every instance shares one pool. Each open replaces it, and close on any instance
     * shuts down whichever pool was created last.
     */
    private static ThreadSafeClientConnManager connectionManager;

    /**
     * Null until open runs. fetch passes it to every client it builds.
     */
    private HttpParams params;

    public HttpDownloader(Context context) {
        super(context);
    }

    @Override
    public final void open(Context context) {
        // Uses HttpClient / Http Core.

        params = new BasicHttpParams();

        params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

        // Both timeouts are read from the settings in milliseconds and default to 10000 when the
        // keys are absent.
        int connectionTimeout = SystemManager.getInstance().getFileManager().getSettings().getInt("net.connection.timeout", 10000);

        int dataTimeout = SystemManager.getInstance().getFileManager().getSettings().getInt("net.data.timeout", 10000);

        SchemeRegistry schemeRegistry = new SchemeRegistry();

        // Plain sockets on port 80 for http.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        // feed: scheme for RSS / Atom feeds
        schemeRegistry.register(new Scheme("feed", PlainSocketFactory.getSocketFactory(), 80));

        // https uses the library's default SSL socket factory on port 443.
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        // The timeouts set just after this still take effect in fetch, because that same params
        // object is handed to each DefaultHttpClient.
        connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);

        HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);

        // SO timeout IS DATA TIMEOUT, NOT CONNECTION TIMEOUT
        HttpConnectionParams.setSoTimeout(params, dataTimeout);
    }

    @Override
    public final void close(Context context) {
        if (connectionManager != null) {
            connectionManager.shutdown();
        }
    }

    @Override
    public final DownloadResult fetch(String url, MessageCallback cb) {

        DownloadResult result = new DownloadResult();

        try {
            // A new client per call, but its connections come from the shared pool, so open must
            // have run first.
            HttpClient httpClient = new DefaultHttpClient(connectionManager, params);

            String proxyHost = Proxy.getDefaultHost();

            // The proxy is applied to this client's params only, and only when a default proxy
            // host is set.
            if (!Strings.isBlank(proxyHost)) {
                HttpHost proxy = new HttpHost(proxyHost, Proxy.getDefaultPort());

                ServiceModule.getLogger().info("Using http proxy [" + proxy.getHostName() + ":" + proxy.getPort() + "]");

                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }

            HttpGet httpGet = new HttpGet(url);

            if (cb != null) {
                cb.onMessage(context.getString(R.string.net_connecting));
            }

            ServiceModule.getLogger().debug(this.getClass().getSimpleName() + " Executing http get [" + url + "]");

            // The Accept header asks only for RSS, RDF and Atom media types.
            httpGet.addHeader("Accept", "application/rss+xml,application/rdf+xml,application/atom+xml");

            HttpResponse httpResponse = httpClient.execute(httpGet);

            int httpCode = httpResponse.getStatusLine().getStatusCode();

            ServiceModule.getLogger().debug("Got http response [" + httpCode + "]");

            if (httpCode == HttpStatus.SC_OK) {
                // The entity reports -1 when the server sends no length. -1 is never above the
                // cap, so such bodies pass, and download then shows progress in kilobytes.
                long contentLength = httpResponse.getEntity().getContentLength();

                // For example, a declared 6,000,000 bytes exceeds the 5,242,880-byte default, so
                // the too-large code is set and no stream is attached.
                if (contentLength > getMaxSize()) {
                    // avoid huge download, checked up front
                    result.statusCode = 268439568;
                } else {
                    result.statusCode = 16777217;
                    result.contentLength = contentLength;
                    result.stream = httpResponse.getEntity().getContent();
                }
            } else if (httpCode == HttpStatus.SC_NOT_FOUND) {
                // 404 gets the same code as a FileNotFoundException below.
                result.statusCode = 268435457;
            } else {
                // Any other HTTP status, including other 2xx codes, gets the generic failure code,
                // which FallbackDownloader retries.
                result.statusCode = 268435712;
            }

            // A response whose body is not handed on would hold its pooled connection for good.
            if (result.stream == null) {
                httpGet.abort();
            }
        } catch (OutOfMemoryError oom) {
            // OutOfMemoryError is an Error, so it needs its own catch. Its code is one
            // FallbackDownloader does not retry.
            result.statusCode = 268435472;
            ErrorReporter.logWarning("Out of memory loading image from " + url, oom);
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
            ErrorReporter.logWarning("Connection failure " + url, ioe);
            // Same code that AbstractDownloader.download returns when its own copy fails with an
            // IOException.
            result.statusCode = 268435473;
        }

        return result;
    }
}
