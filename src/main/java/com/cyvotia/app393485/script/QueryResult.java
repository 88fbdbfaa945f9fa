/*
 * Forward-only query result for checkDependency: check hasRow before each next call, then close
 * it.
 */
package com.cyvotia.app393485.script;

public abstract class QueryResult {
	
	public abstract boolean hasRow();
	
	public abstract boolean nextBoolean();

	public abstract long nextLong();

	public abstract boolean hasColumn(String columnName);

	public abstract void close();

}
