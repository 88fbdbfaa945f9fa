/*
 * Request that returns the URL given to its constructor, unchanged.
 */
package com.cyvotia.app393485.download;

public final class UrlRequest
        implements Request {
    private String url;

    public UrlRequest(String url) {
        this.url = url;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getUrl() {

        return url;
    }
}
