package com.cyvotia.app393485.f;

import java.io.InputStream;

public final class DownloadResult {

    public InputStream stream;
    /**
     * Stays 0 if never set, which is neither success nor error under the 0x11000000 mask.
     */
    public int statusCode;

    /**
     * Length of content to download. -1 if not provided.
     */
    public long contentLength = -1;
}
