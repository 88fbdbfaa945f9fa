/*
 * Holds one instance of each app module under a numeric id and passes the host's lifecycle calls
 * on to all of them. The first getInstance call builds every module and records the order it was
 * registered in. Init walks that order, and so do start, stop, pause and resume, while release
 * walks its reverse. Each module call is wrapped, so an exception from one module is reported and
 * the rest still run. After release the registry is empty and the next getInstance builds fresh
 * modules, so init must follow that call.
 */
package com.cyvotia.app393485;

import android.content.Context;

import com.cyvotia.app393485.module.ActionModule;
import com.cyvotia.app393485.module.AdModule;
import com.cyvotia.app393485.module.AirplaneModeModule;
import com.cyvotia.app393485.module.ConfigModule;
import com.cyvotia.app393485.module.ConnectionModule;
import com.cyvotia.app393485.module.CrashReportModule;
import com.cyvotia.app393485.module.DatabaseModule;
import com.cyvotia.app393485.module.DisplayModule;
import com.cyvotia.app393485.module.FeedModule;
import com.cyvotia.app393485.module.ImageModule;
import com.cyvotia.app393485.module.Lifecycle;
import com.cyvotia.app393485.module.MessageModule;
import com.cyvotia.app393485.module.ServiceModule;
import com.cyvotia.app393485.module.SessionModule;
import com.cyvotia.app393485.module.ViewManager;
import com.cyvotia.app393485.e.ErrorReporter;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Handler for all app components.
 * 
 */
public final class SystemManager implements Lifecycle {

    /**
     * Created eagerly when the class loads; its modules are added lazily by getInstance.
     */
    private static SystemManager instance = new SystemManager();
	
    /**
     * Ids are spaced by ten and key a TreeMap; only their distinctness matters, since lifecycle
     * order comes from registration order, not id order.
     */
    public static int LOGGER_ID = 1 * 10;
    private static int DISPLAY_ID = 2 * 10;
    private static int FILE_ID = 3 * 10;
    private static int CONNECTION_ID = 4 * 10;
    private static int PHOTO_ID = 5 * 10;
    private static int MESSAGE_ID = 6 * 10;
    private static int ACTION_ID = 7 * 10;
    private static int AD_ID = 8 * 10;
    private static int CRASH_REPORT_ID = 9 * 10;
    private static int VIEW_ID = 10 * 10;
    private static int SESSION_ID = 11 * 10;
    private static int AIRPLANE_MODE_ID = 12 * 10;
    private static int DATABASE_ID = 13 * 10;
    private static int FEED_ID = 14 * 10;

    /**
     * Maps each Integer id to its module for the typed getters; emptied by release, so getters on
     * a held reference return null until getInstance runs again.
     */
    private Map components = new TreeMap();
    /**
     * Modules in the order registerComponent received them; this order drives init and the start,
     * stop, pause and resume calls.
     */
    private List initOrder = Collections.synchronizedList(new LinkedList());
    /**
     * Reverse of initOrder, rebuilt on every init and read only by release.
     */
    private List destroyOrder = Collections.synchronizedList(new LinkedList());
    /**
     * False until getInstance finishes registering and again after release; that is what makes the
     * next getInstance register new modules.
     */
    private boolean initialized = false;

    private SystemManager() {
    }

    /**
     * Retrieves the shared SystemManager, registering all components on first use.
     * @return The unique instance to be used for the app.
     */
    public static SystemManager getInstance() {
        if (!instance.initialized) {
            SystemManager manager = instance;
            
            manager.registerComponent(LOGGER_ID, new ServiceModule());
            manager.registerComponent(DISPLAY_ID, new DisplayModule());
            manager.registerComponent(FILE_ID, new ConfigModule());
            manager.registerComponent(CONNECTION_ID, new ConnectionModule());
            manager.registerComponent(PHOTO_ID, new ImageModule());
            // Registered between the image and message modules, so the database module is
            // initialized before message through feed and released after them, even though its id
            // is 130.
            manager.registerComponent(DATABASE_ID, new DatabaseModule());
            manager.registerComponent(MESSAGE_ID, new MessageModule());
            manager.registerComponent(ACTION_ID, new ActionModule());
            manager.registerComponent(AD_ID, new AdModule());
            manager.registerComponent(CRASH_REPORT_ID, new CrashReportModule());
            manager.registerComponent(VIEW_ID, new ViewManager());
            manager.registerComponent(SESSION_ID, new SessionModule());
            manager.registerComponent(AIRPLANE_MODE_ID, new AirplaneModeModule());
            manager.registerComponent(FEED_ID, new FeedModule());

            manager.initialized = true;
        }
		
        return instance;
    }

    @Override
    public boolean isRequired() {
        // The manager always takes part when it is itself driven as a Lifecycle.
        return true;
    }
	
    public ServiceModule getLogger() {
        return (ServiceModule) getComponent(LOGGER_ID);
    }
	
    public DisplayModule getDisplayManager() {
        return (DisplayModule) getComponent(DISPLAY_ID);
    }
	
    public ConfigModule getFileManager() {
        return (ConfigModule) getComponent(FILE_ID);
    }
    
    public ConnectionModule getNetworkManager() {
        return (ConnectionModule) getComponent(CONNECTION_ID);
    }
	
    public ImageModule getPhotoManager() {
        return (ImageModule) getComponent(PHOTO_ID);
    }

    public MessageModule getMessageHandler() {
        return (MessageModule) getComponent(MESSAGE_ID);
    }
    
    public ActionModule getActionManager() {
        return (ActionModule) getComponent(ACTION_ID);
    }
    
    public AdModule getAdManager() {
        return (AdModule) getComponent(AD_ID);
    }
    
    public CrashReportModule getCrashReportManager() {
        return (CrashReportModule) getComponent(CRASH_REPORT_ID);
    }
    
    public ViewManager getViewManager() {
        return (ViewManager) getComponent(VIEW_ID);
    }
    
    public AirplaneModeModule getAirplaneModeManager() {
        return (AirplaneModeModule) getComponent(AIRPLANE_MODE_ID);
    }
    
    public DatabaseModule getStorageManager() {
        return (DatabaseModule) getComponent(DATABASE_ID);
    }
    
    public FeedModule getResourceManager() {
        return (FeedModule) getComponent(FEED_ID);
    }
	
    private void registerComponent(int id, Lifecycle component) {
        // Reusing an id would replace the map entry but add a second list entry, so the old module
        // would still receive lifecycle calls.
        components.put(id, component);
        initOrder.add(component);
    }

    public Lifecycle getComponent(int id) {
        // Returns null for an id with no registered module; the typed getters cast that null
        // without failing.
        return (Lifecycle) components.get(id);
    }
	
    @Override
    public synchronized void init(Context context) {
        // Reversing a copy made at init time means the module initialized last is released first,
        // for example FeedModule before ServiceModule.
        destroyOrder.clear();
        destroyOrder.addAll(initOrder);
        Collections.reverse(destroyOrder);

        for (Iterator iter = initOrder.iterator(); iter.hasNext();) {
            Lifecycle mc = (Lifecycle) iter.next();
            try {
                // Modules that report false from isRequired are skipped here and in every other
                // lifecycle pass.
                if (mc.isRequired()) {
                    ServiceModule.getLogger().debug("Creating "+mc.getClass().getSimpleName());
                    mc.init(context);
                }
            } catch (Exception e) {
                // Reported and swallowed so the remaining modules still initialize; the failed
                // module stays in both lists and still gets later calls.
                ErrorReporter.report(e);
            }
        }

        // Logged through ServiceModule's static logger rather than through the registry entry.
        ServiceModule.getLogger().debug("System Manager Created");
    }

    @Override
    public synchronized void release(Context context) {
        for (Iterator iter = destroyOrder.iterator(); iter.hasNext();) {
            Lifecycle mc = (Lifecycle) iter.next();
            try {
                if (mc.isRequired()) {
                    ServiceModule.getLogger().debug("Destroying "+mc.getClass().getSimpleName());
                    mc.release(context);
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
		
        // Clearing the registry makes getInstance construct new module objects; destroyOrder is
        // left as it is and replaced by the next init.
        components.clear();
        initOrder.clear();
        initialized = false;
		
        ServiceModule.getLogger().debug("System Manager Destroyed");
    }
	
    @Override
    public synchronized void onStart(Context context) {
        // Stop and pause below use the same forward order as start and resume, unlike release.
        for (Iterator iter = initOrder.iterator(); iter.hasNext();) {
            Lifecycle mc = (Lifecycle) iter.next();
            try {
                if (mc.isRequired()) {
                    mc.onStart(context);
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

    @Override
    public synchronized void onStop(Context context) {
        for (Iterator iter = initOrder.iterator(); iter.hasNext();) {
            Lifecycle mc = (Lifecycle) iter.next();
            try {
                if (mc.isRequired()) {
                    mc.onStop(context);
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

    @Override
    public synchronized void onPause(Context context) {
        for (Iterator iter = initOrder.iterator(); iter.hasNext();) {
            Lifecycle mc = (Lifecycle) iter.next();
            try {
                if (mc.isRequired()) {
                    mc.onPause(context);
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

    @Override
    public synchronized void onResume(Context context) {
        for (Iterator iter = initOrder.iterator(); iter.hasNext();) {
            Lifecycle mc = (Lifecycle) iter.next();
            try {
                if (mc.isRequired()) {
                    mc.onResume(context);
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }
}
