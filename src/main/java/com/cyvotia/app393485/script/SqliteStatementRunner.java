/*
 * Runs script SQL against one SQLiteDatabase: selects go through rawQuery wrapped in CursorResult,
 * and updates and inserts run as compiled statements.
 */
package com.cyvotia.app393485.script;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public final class SqliteStatementRunner extends AssetStatementRunner {

	private SQLiteDatabase database;
	
	public SqliteStatementRunner(SQLiteDatabase database, String assetName) {
		super(assetName);
		this.database = database;
	}
	
	@Override
	public final QueryResult query(String query) {
		return new CursorResult(database.rawQuery(query, null));
	}
	
	@Override
	public final void update(String content) {
		// The finally block closes the compiled statement even when execute throws, and the
		// exception still reaches executeStatements, which logs it.
		SQLiteStatement stmt = database.compileStatement(content);
		try {
			stmt.execute();
		} finally {
			stmt.close();
		}
	}
	
	@Override
	public final void insert(String content) {
		SQLiteStatement stmt = database.compileStatement(content);
		try {
			stmt.execute();
		} finally {
			stmt.close();
		}
	}

}
