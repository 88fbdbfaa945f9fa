/*
 * Allowed type attribute values; each one picks how a dependency's expected result is parsed.
 */
package com.cyvotia.app393485.script;

public enum ResultType {

	string,
	integer,
	bool;
	
}
