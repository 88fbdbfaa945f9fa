/*
 * Abstract logging API with one method per severity. getInstance returns the logger held by
 * ServiceModule, and log is an alias for debug.
 */
package com.cyvotia.app393485.log;

import com.cyvotia.app393485.module.ServiceModule;

public abstract class Logger {

	public abstract boolean isDebugEnabled();
	public abstract void debug ( String msg );
	public abstract void error ( String msg );
	public abstract void error ( String msg, Throwable e );
	public abstract void info ( String msg );
	public abstract void warn ( String msg );
	public abstract void warn ( String msg, Throwable e );

	public static Logger getInstance()             { return ServiceModule.getLogger(); }
	public final void log ( String msg )           { debug( msg ); }

}
