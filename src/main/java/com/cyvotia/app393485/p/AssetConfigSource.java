/*
 * Config source that reads a JSON document from a bundled asset and closes the stream when loading
 * ends.
 */
package com.cyvotia.app393485.p;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class AssetConfigSource extends ConfigSource {

    private String assetName;

    public AssetConfigSource(String assetName) {
        this.assetName = assetName;
    }

    @Override
    public InputStream openStream(Context context) throws IOException {
        return context.getAssets().open(assetName);
    }

    @Override
    public void finish(Context context, InputStream is, JSONObject json) throws IOException {
        if (is != null) {
            is.close();
        }
    }

    /**
     * RemoteConfigSource uses this name both for its local cache file and as the fallback asset.
     */
    protected final String getAssetName() {
        return assetName;
    }

}
