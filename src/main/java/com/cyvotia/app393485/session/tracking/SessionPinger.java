/*
 * Reports a session to an analytics endpoint over HTTP GET and tells its SessionCondition caller
 * whether that succeeded. buildUrl reads host, device, app and build ids from the shared config
 * and assembles the request URL, or turns sending off. isReady then sends the request, so buildUrl
 * must run first because url is only assigned there.
 */
package com.cyvotia.app393485.session.tracking;

import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.a.Md5Utils;
import com.cyvotia.app393485.a.Strings;
import com.cyvotia.app393485.module.ServiceModule;
import com.cyvotia.app393485.p.ConfigData;
import com.cyvotia.app393485.session.SessionCondition;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class SessionPinger implements SessionCondition {
    private String url;
    private boolean shouldSend = true;

    public final void buildUrl() {
        final ConfigData config = SystemManager.getInstance().getFileManager().getConfig();

        // Sending needs both the session.enabled setting and a non-blank host. Otherwise
        // shouldSend is cleared and isReady skips the network entirely.
        if(SystemManager.getInstance().getFileManager().getSettings().getBoolean("session.enabled") && !Strings.isBlankOrNull(config.getHost())) {
            final String deviceId = config.getDeviceId();
            final int appPk = config.getAppPk();
            final String buildPk = config.getBuildPk();
            // Request signature: upper-case MD5 of the salt, device id and app id
            final String key = Md5Utils.md5Hex("YOUR_SESSION_SALT" + deviceId + appPk ).toUpperCase();

            // For example, host h, device d, app 7 and build b give h, then the root path, then
            // ?udid=d&app=7&build=b&k= and the key.
            url = config.getHost()
                    + SystemManager.getInstance().getFileManager().getSettings().getString( "session.url.root", "/analytics/log_application_download" )
                    + "?udid=" + deviceId
                    + "&app=" + appPk
                    + "&build=" + buildPk
                    + "&k=" + key;
        } else {
            shouldSend = false;
        }
    }

    /**
     * Returns true when sending is off or the server answers 200, and false for any other status.
     * An IOException from the request propagates to the caller.
     */
    @Override
    public final boolean isReady() throws IOException {
        boolean ready = true;

        if(shouldSend) {
            DefaultHttpClient client = null;
            try {
                client = new DefaultHttpClient();
                ServiceModule.getLogger().info("Calling session api [" + url + "]");
                HttpResponse response = client.execute(new HttpGet(url));
                Integer code = response.getStatusLine().getStatusCode();
                if (code != HttpStatus.SC_OK) {
                    ServiceModule.getLogger().warn( "Session api responded with [" + code + "].  Session will be queued");
                    ready = false;
                }
            }finally {
                // The connection manager is shut down whether or not the request succeeded.
                client.getConnectionManager().shutdown();
            }
        }
        return ready;
    }
}
