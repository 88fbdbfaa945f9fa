/*
 * Adapts an Android Cursor to QueryResult: hasRow tracks the cursor position, and each read takes
 * the first column and then moves on.
 */
package com.cyvotia.app393485.script;

import android.database.Cursor;

public final class CursorResult extends QueryResult {

	private Cursor cursor;
	private boolean hasCurrentRow = false;
	
	public CursorResult(Cursor cursor) {
		this.cursor = cursor;
		// Moving to the first row here means an empty result reports no row straight away.
		this.hasCurrentRow = cursor.moveToFirst();
	}
	
	@Override
	public final boolean hasRow() {
		return hasCurrentRow;
	}
	
	@Override
	public final boolean nextBoolean() {
		// Reads the first column. Only 1 maps to true. Then it advances.
		boolean result = cursor.getInt(0) ==1;
		hasCurrentRow = cursor.moveToNext();
		return result;
	}

	@Override
	public final long nextLong() {
		long result =  cursor.getLong(0);
		hasCurrentRow = cursor.moveToNext();
		return result;
	}

	/**
	 * Uses column metadata, so it answers even when no rows came back.
	 */
	@Override
	public final boolean hasColumn(String columnName) {
		return cursor.getColumnIndex(columnName) >= 0 ? true : false;
	}

	
	@Override
	public final void close() {
		cursor.close();
	}

}
