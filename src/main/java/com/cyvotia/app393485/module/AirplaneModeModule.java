/*
 * Holds whether the device is connected or in airplane mode; the value is sampled once in onInit
 * and afterwards changed only through setState.
 */
package com.cyvotia.app393485.module;

import android.content.Context;

import com.cyvotia.app393485.a.NetworkUtil;

public final class AirplaneModeModule extends BaseModule {
    /**
     * Reads CONNECTED until onInit runs.
     */
    private ConnectionState state = ConnectionState.CONNECTED;

    @Override
    protected final boolean onInit(Context context) {
        if (NetworkUtil.isAirplaneModeOn(context)) {
            this.state = ConnectionState.AIRPLANE_MODE;
        } else {
            this.state = ConnectionState.CONNECTED;
        }
        return true;
    }

    public final ConnectionState getConnectionState() {
        return this.state;
    }

    public final void setState(ConnectionState state) {
        this.state = state;
    }
}
