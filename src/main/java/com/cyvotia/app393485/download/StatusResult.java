/*
 * Base StatusHolder that keeps the status in one field. The field starts at an initial value until
 * ResponseLoader replaces it with the download status.
 */
package com.cyvotia.app393485.download;

public abstract class StatusResult
    implements StatusHolder {
    // initial status before any download
    private int status = 268435456;

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getStatus() {
        return status;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setStatus(int status) {
        this.status = status;
    }
}
