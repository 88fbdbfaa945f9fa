/*
 * Broadcast receiver that records the connection state in the airplane mode module: AIRPLANE_MODE
 * while airplane mode is on, CONNECTED otherwise.
 */
package com.cyvotia.app393485.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.a.NetworkUtil;
import com.cyvotia.app393485.module.AirplaneModeModule;
import com.cyvotia.app393485.module.ConnectionState;
import com.cyvotia.app393485.module.ServiceModule;

public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

       // The airplane mode module is the module that tracks connection state.
       AirplaneModeModule airplaneModeModule = SystemManager.getInstance().getAirplaneModeManager();

        // Only the airplane mode setting is checked. Any broadcast received while it is off sets
        // CONNECTED, whatever the network's actual state.
        if (NetworkUtil.isAirplaneModeOn(context))  {
            // airplane mode is on
            ServiceModule.getLogger().info("Airplane mode on");
            airplaneModeModule.setState(ConnectionState.AIRPLANE_MODE);

        } else {
            airplaneModeModule.setState(ConnectionState.CONNECTED);
        }
    }
}
