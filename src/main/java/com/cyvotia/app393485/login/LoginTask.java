/*
 * Posts the username and password as a URL-encoded form to the given URL on an AsyncTask
 * background thread, then reports on the main thread. authenticate reduces every outcome to a
 * success flag plus errorCode. Success requires a success status and a JSON body whose
 * "authenticated" is true. Bad status or body, SSL failures and other I/O failures each map to
 * their own code. onPostExecute then calls onLoadComplete or onLoadFailed(errorCode).
 * setHttpClient has to be called before execute to take effect.
 */
package com.cyvotia.app393485.login;

import android.os.AsyncTask;

import com.cyvotia.app393485.LoadListener;
import com.cyvotia.app393485.a.NetworkUtil;
import com.cyvotia.app393485.a.JsonUtils;
import com.cyvotia.app393485.module.ServiceModule;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Task to submit login credentials to a web server.
 */
public final class LoginTask extends AsyncTask<Void, Void, Boolean>
{
    private final String url;
    private final String username;
    private final String password;
    private final LoadListener resultListener;
    // 1 invalid credentials, 2 server error, 3 SSL error, 4 network error
    private int errorCode;
    /**
     * Default client, replaced through setHttpClient; authenticate sends exactly one request with
     * it.
     */
    private HttpClient httpClient = new DefaultHttpClient();

    /**
     * Submit login credentials in a background thread.
     *
     * @param url            Web submission url.
     * @param username       The username.
     * @param password       The password.
     * @param resultListener The result listener.
     */
    public LoginTask(String url, String username, String password, LoadListener resultListener)
    {
        // Whitespace-only values count as blank, so a password of "   " throws
        // InvalidParameterException here instead of being sent.
        if (url == null || url.trim().length() == 0 || username == null || username.trim().length() == 0 || password == null || password.trim().length() == 0)
            throw new InvalidParameterException();

        this.url = url;
        this.username = username;
        this.password = password;
        this.resultListener = resultListener;
    }

    /**
     * Set the client.
     *
     * @param httpClient The client.
     */
    public final void setHttpClient(HttpClient httpClient)
    {
        this.httpClient = httpClient;
    }

    @Override
    protected final Boolean doInBackground(Void... params)
    {
        return authenticate();
    }

    private Boolean authenticate()
    {
        // Assigned on every path below, including each catch, so the boxed value returned is never
        // null and onPostExecute can unbox it.
        boolean success;

        try
        {
            List<NameValuePair> formParameters = new ArrayList<NameValuePair>(2);
            formParameters.add(new BasicNameValuePair("username", username));
            formParameters.add(new BasicNameValuePair("password", password));

            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(formParameters));

            ServiceModule.getLogger().log(String.format("started submitting login credentials through HTTP POST (URL=%s)", url));

            HttpResponse response = httpClient.execute(httpPost);

            int statusCode = response.getStatusLine().getStatusCode();

            if (NetworkUtil.isSuccessStatusCode(statusCode))
            {
                ServiceModule.getLogger().log(String.format("login credentials were successfully delivered (StatusCode=%s)", statusCode));

                try
                {
                    // Anything other than IOException that the parse or the getBoolean call throws
                    // lands in the generic catch as code 2. A readable false, by contrast, means
                    // code 1, rejected credentials.
                    if (JsonUtils.parseJson(response.getEntity().getContent()).getBoolean("authenticated"))
                    {
                        success = true;
                        ServiceModule.getLogger().log("login succeeded");
                    }
                    else
                    {
                        success = false;
                        errorCode = 1;
                        ServiceModule.getLogger().log("login failed due to invalid credentials");
                    }
                }
                catch (IOException ex)
                {
                    success = false;
                    errorCode = 2;
                    ServiceModule.getLogger().log("login failed because the server response content could not be represented as a stream of data");
                }
                catch (Exception ex)
                {
                    success = false;
                    errorCode = 2;
                    ServiceModule.getLogger().log("login failed because the server response is not in the correct JSON format");
                }
            }
            else
            {
                success = false;
                errorCode = 2;
                ServiceModule.getLogger().log(String.format("login failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
            }
        }
        catch (ClientProtocolException e)
        {
            // ClientProtocolException is itself an IOException, so it must be caught before the
            // IOException handler to get its own log line. It still maps to 4, the same as plain
            // network failures.
            success = false;
            errorCode = 4;
            ServiceModule.getLogger().log(String.format("a ClientProtocolException occurred while sending login credentials: %s", e.getMessage()));
        }
        catch (IOException e)
        {
            success = false;

            // SSLException also extends IOException, so it is told apart here by type. It yields 3
            // and the secure-connection message, while any other I/O failure yields 4.
            if (e instanceof SSLException)
            {
                errorCode = 3;
                ServiceModule.getLogger().log(String.format("an SSLException occurred while sending login credentials: %s", e.getMessage()));
            }
            else
            {
                errorCode = 4;
                ServiceModule.getLogger().log(String.format("an IOException occurred while sending login credentials: %s", e.getMessage()));
            }
        }

        return success;
    }

    @Override
    protected final void onPostExecute(Boolean result)
    {
        // With no listener the result is dropped. errorCode is read here on the main thread after
        // doInBackground wrote it on the worker thread, an ordering AsyncTask guarantees.
        if (resultListener != null)
        {
            if (result)
                resultListener.onLoadComplete();
            else
                resultListener.onLoadFailed(errorCode);
        }
    }
}
