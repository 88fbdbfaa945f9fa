package com.cyvotia.app393485.log;

import android.util.Log;

/**
 * Writes to android.util.Log under the tag "CyvoTia". A message is written only when its severity
 * is at or above the current level.
 */
public final class AndroidLog extends Logger {

	// 1 = debug, 2 = info, 3 = warn, 4 = error
	private int level = 1;

	@Override
	public final boolean isDebugEnabled() {
		return this.level <= 1;
	}

	@Override
	public final void debug ( String msg )                  { if ( this.level <= 1 ) Log.d( "CyvoTia", msg ); }
	@Override
	public final void error ( String msg )                  { if ( this.level <= 4 ) Log.e( "CyvoTia", msg ); }
	@Override
	public final void error ( String msg, Throwable e )     { if ( this.level <= 4 ) Log.e( "CyvoTia", msg, e );}
	@Override
	public final void info ( String msg )                   { if ( this.level <= 2 )  Log.i( "CyvoTia", msg ); }
	@Override
	public final void warn ( String msg )                   { if ( this.level <= 3 )  Log.w( "CyvoTia", msg ); }
	@Override
	public final void warn ( String msg, Throwable e )      { if ( this.level <= 3 )  Log.w( "CyvoTia", msg, e ); }
    /**
     * Puts the level back to debug, so every severity is written again.
     */
    public final void resetLevel() { this.level = 1; }
}
