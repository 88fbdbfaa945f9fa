/*
 * Sets up Crittercism with three settings at init. Around onStart and onStop it calls com.a.a.e.a
 * when the flurry.enabled setting is on, and it records the open state in sessionStarted. report
 * passes a throwable's message, a trimmed stack trace and its class name to com.a.a.e.a only while
 * that state is open. The id comes from start or, failing that, from the flurry.id setting.
 */
package com.cyvotia.app393485.module;

import android.content.Context;

import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.p.AppConfig;
import com.cyvotia.app393485.a.Throwables;
import com.crittercism.app.Crittercism;

public final class CrashReportModule extends BaseModule{
    private static final CrashReportModule instance = new CrashReportModule();
    /**
     * True between an enabled onStart and the matching onStop; both report and onStop require it.
     */
    private boolean sessionStarted = false;
    private String flurryId = null;
    
    @Override
    protected final boolean onInit(Context context) {
        // Loads the id from the flurry.id setting now, unless start already supplied one.
        getFlurryId();
        String crittercismId = SystemManager.getInstance().getFileManager().getSettings().getString("crittercism.id");
        String crittercismKey = SystemManager.getInstance().getFileManager().getSettings().getString("crittercism.key");
        String crittercismSecret = SystemManager.getInstance().getFileManager().getSettings().getString("crittercism.secret");
        Crittercism.init(context.getApplicationContext(), crittercismId, crittercismKey, crittercismSecret);
        return true;
    }
    
    public final void report(Throwable ex) {
        // Throwables that arrive while the setting is off or no session is open are dropped.
        if(isFlurryEnabled() && sessionStarted) {
            String message = ex.getMessage();
            if (message == null) {
                message = ex.getClass().getSimpleName();
            }
            String stackTrace = Throwables.stackTraceToString(ex);
            // Keeps at most the first 255 characters; for example, a 1,000-character trace is cut
            // to 255, while a 200-character one passes unchanged.
            if (stackTrace != null && stackTrace.length() > 255) {
                stackTrace = stackTrace.substring(0, 255);
            }
            com.a.a.e.a(message, stackTrace, ex.getClass().getSimpleName());
        }
    }
    
    /**
     * Takes the analytics id for the session that onStart opens.
     */
    public final void start(Context context, String id) {
        this.flurryId = id;
    }

    @Override
    public final void onStart(Context context) {
        super.onStart(context);
        if (isFlurryEnabled()) {
            ServiceModule.getLogger().info("Flurry start session");
            com.a.a.e.a(context, getFlurryId());
            sessionStarted = true;
        }
    }
    
    @Override
    public final void onStop(Context context) {
        super.onStop(context);
        if (isFlurryEnabled() && sessionStarted) {
            ServiceModule.getLogger().info("Flurry end session");
            com.a.a.e.a(context);
            sessionStarted = false;
        }
    }
    
    private final String getFlurryId() {
        // Cached after the first non-null read; a null setting is read again on the next call.
        if(flurryId == null) {
            flurryId = SystemManager.getInstance().getFileManager().getSettings().getString("flurry.id");
        }
        return flurryId;
    }
    
    private static boolean isFlurryEnabled() {
        AppConfig config = SystemManager.getInstance().getFileManager().getSettings();
        // If settings are not loaded yet, this returns false and the session calls are skipped.
        return (config != null) ? config.getBoolean("flurry.enabled") : false;
    }
}
