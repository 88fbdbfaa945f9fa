/*
 * Holds the app logger and exposes it statically by looking this module up in SystemManager.
 */
package com.cyvotia.app393485.module;

import android.content.Context;

import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.log.AndroidLog;
import com.cyvotia.app393485.log.Logger;

/**
 * Owns the shared logger that other modules reach through getLogger().
 */
public final class ServiceModule extends BaseModule{
    /**
     * Created with the module, so getLogger works before onInit has reset the level.
     */
    private AndroidLog logger = new AndroidLog();
    
    @Override
    protected final boolean onInit(Context context) {
        if (logger != null) {            
            logger.resetLevel();
        }        
        return true;
    }
    public static final Logger getLogger() {
        // The component registered under LOGGER_ID must be this module, or the cast fails.
        return ((ServiceModule)SystemManager.getInstance().getComponent(SystemManager.LOGGER_ID)).logger;
    }
    
}
