package com.cyvotia.app393485.session;

import com.cyvotia.app393485.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

public class Session extends InternalStoragePersistable {
	/**
	 * -1 means not set, both here and when a value is missing from storage.
	 */
	private long startTimeMS = -1;
	private long endTimeMS = -1;
	
	private final Map attributes = new HashMap();
	
	/**
	 * create an empty session with just id
	 * 
	 */
	public Session() {
		// The "session_" prefix is what SessionFileFilter matches when sessions are loaded back
		// from disk.
		super("session_" + System.currentTimeMillis());
		
	}
	
	/**
	 * create session with given id (from disk)
	 * @param id
	 */
	public Session(String id) {
		super(id);
	}
	
	@Override
	public final Map getValues() {
		// Times are stored as strings; setValues parses them back.
		attributes.put("startTimeMS", String.valueOf(startTimeMS));
		attributes.put("endTimeMS", String.valueOf(endTimeMS));

		return attributes;
	}
	
	@Override
	public final void setValues(Map values) {
		// A missing key resets the field to -1, and a non-numeric value throws
		// NumberFormatException.
		startTimeMS = values.get("startTimeMS") == null ? -1 : Long.parseLong((String) values.get("startTimeMS"));
		endTimeMS = values.get("endTimeMS") == null ? -1 : Long.parseLong((String) values.get("endTimeMS"));
	}
	
	/**
	 * get start time in milliseconds
	 */
	public final long getStartTime() {
		return startTimeMS;
	}
	
	/**
	 * mark to start of this session
	 */
	public final void markStart() {
		this.startTimeMS = System.currentTimeMillis();
	}
}
