/*
 * Loads the app's settings and its config data in onInit and hands them out afterwards. The config
 * comes from the bundled config.json. When the config.live.enabled setting is on, it is replaced
 * by a remote source built from the bundled config's host and getBuildPk value. onRelease clears
 * both, which lets the next init load them again.
 */
package com.cyvotia.app393485.module;

import android.content.Context;

import com.cyvotia.app393485.p.AppConfig;
import com.cyvotia.app393485.p.AssetConfigSource;
import com.cyvotia.app393485.p.ConfigData;
import com.cyvotia.app393485.p.RemoteConfigSource;
import com.cyvotia.app393485.f.FallbackDownloader;
import com.cyvotia.app393485.f.HttpDownloader;
import com.cyvotia.app393485.f.UrlDownloader;

import java.io.IOException;

import org.json.JSONException;

public final class ConfigModule extends BaseModule {
    private ConfigData config;
    private FallbackDownloader downloader;
    private AppConfig settings;

    @Override
    protected final boolean onInit(Context context) throws IOException, JSONException {
        // Skips reloading while both are still held; onRelease nulls them, so only a released
        // module reloads.
        if ((this.config == null) || (this.settings == null)) {
            this.settings = AppConfig.getInstance();
            this.settings.load(context);
            this.config = new AssetConfigSource("config.json").loadConfig(context);
            if (this.settings.getBoolean("config.live.enabled")) {
                // The remote source is addressed with values read from the bundled config, so the
                // bundled file must load first.
                RemoteConfigSource remoteSource = new RemoteConfigSource("config.json", this.config.getHost(), this.config.getBuildPk());
                remoteSource.init(context);
                this.downloader = new FallbackDownloader(new HttpDownloader(context), new UrlDownloader(context));
                this.downloader.open(context);
                remoteSource.setDownloader(this.downloader);
                // config.max.life defaults to -1 when the setting is absent.
                remoteSource.setMaxAgeMinutes(this.settings.getLong("config.max.life", -1L));
                this.config = remoteSource.loadConfig(context);
            }
        }
        return true;
    }

    @Override
    protected final void onRelease(Context context) {
        this.config = null;
        this.settings = null;
        if (this.downloader != null) {
            // The downloader exists only if live config was enabled during an init.
            this.downloader.close(context);
        }
    }

    public final ConfigData getConfig() {
        return this.config;
    }

    public final AppConfig getSettings() {
        return this.settings;
    }
}
