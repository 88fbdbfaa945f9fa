/*
 * Loads the configuration from a local cached copy, the remote server or the bundled asset, in
 * that order of preference. init must run first, because it builds the local file path and remote
 * URL that openStream and finish use, and a downloader must be set for the remote step to run.
 * After a successful parse, finish writes the JSON to the local file, so a load within
 * maxAgeMinutes can skip the network.
 */
package com.cyvotia.app393485.p;

import android.content.Context;

import com.cyvotia.app393485.cache.CacheResults;
import com.cyvotia.app393485.module.ServiceModule;
import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.f.DownloadResult;
import com.cyvotia.app393485.f.Downloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public final class RemoteConfigSource extends AssetConfigSource {

    private String rootUrl;

    private String buildId;

    private Downloader downloader;

    private String localPath;

    private String remoteUrl;

    /**
     * With the default of -1, or any value of 0 or less, the local copy is never used and every
     * load tries the network first.
     */
    private long maxAgeMinutes = -1;

    public RemoteConfigSource(String assetName, String rootUrl, String buildId) {
        super(assetName);
        this.rootUrl = rootUrl;
        this.buildId = buildId;
    }

    @Override
    public final void init(Context context) {
        super.init(context);
        // The local copy lives in the app's files directory under the asset's name.
        this.localPath = context.getFilesDir() + System.getProperty("file.separator") + getAssetName();
        // The URL is rootUrl, then the config.url.root setting (or the built-in path when that
        // setting is blank), then buildId.
        this.remoteUrl = this.rootUrl
                + AppConfig.getInstance().getString("config.url.root", "/app_manager/edit_app/mashup/get_app_config/?build=")
                + this.buildId;
    }

    @Override
    public final InputStream openStream(Context context) throws IOException {
        InputStream is = null;
        try {
            ServiceModule.getLogger().info("Checking local file path for config: " + this.localPath);
            final File localConfig = new File(localPath);
            // For example, with maxAgeMinutes 30 the limit is 1,800,000 ms, so a copy written 10
            // minutes ago is read and one written 40 minutes ago is fetched again.
            if (localConfig.exists() && maxAgeMinutes > 0
                    && (System.currentTimeMillis() - localConfig.lastModified()) < (maxAgeMinutes * 60L * 1000L)) {
                ServiceModule.getLogger().info("Using local file path for config: " + this.localPath);
                is = new FileInputStream(localConfig);
            } else {
                ServiceModule.getLogger().info("Checking remote file path for config: " + this.remoteUrl);
                DownloadResult result = this.downloader.fetch(this.remoteUrl, null);
                // Only a status code whose bits under the mask 0x11000000 equal 0x01000000 uses
                // the downloaded stream; any other result falls back to the bundled asset.
                if ((result.statusCode & 0x11000000) == 0x01000000) {
                    ServiceModule.getLogger().info("Using remote file path for config: " + this.remoteUrl);
                    is = result.stream;
                } else {
                    ServiceModule.getLogger().warn("Live config download failed with result ["
                            + CacheResults.describe(result.statusCode) + "], reverting to default");
                    is = super.openStream(context);
                }
            }
        } catch (Exception e) {
            // Any exception while reading the local copy or downloading is reported, and the
            // bundled asset is used instead.
            ErrorReporter.report(e);
            is = super.openStream(context);
        }
        return is;
    }

    @Override
    public final void finish(Context context, InputStream is, JSONObject json)
            throws IOException {
        super.finish(context, is, json);
        // The parent closes the stream first. Every successful parse then rewrites the local copy,
        // even when it came from the asset or the copy itself, which also resets its age.
        if (json != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(localPath);
                fos.write(json.toString().getBytes());
                fos.flush();
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
        }
    }

    public final void setDownloader(Downloader downloader) {
        this.downloader = downloader;
    }

    public final void setMaxAgeMinutes(long maxAgeMinutes) {
        this.maxAgeMinutes = maxAgeMinutes;
    }
}
