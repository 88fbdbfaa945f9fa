/*
 * Holds the status code that ResponseLoader sets after downloading and parsing.
 */
package com.cyvotia.app393485.download;

public interface StatusHolder {
    void setStatus(int status);

    int getStatus();
}
