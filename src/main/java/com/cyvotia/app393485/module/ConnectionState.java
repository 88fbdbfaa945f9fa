/*
 * The two connection states that AirplaneModeModule tracks.
 */
package com.cyvotia.app393485.module;

public enum ConnectionState {
    CONNECTED, AIRPLANE_MODE
}
