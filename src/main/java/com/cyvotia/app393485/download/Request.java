/*
 * Supplies the URL that ResponseLoader downloads.
 */
package com.cyvotia.app393485.download;

public interface Request {

    String getUrl();
}
