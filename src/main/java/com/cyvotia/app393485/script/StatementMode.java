package com.cyvotia.app393485.script;

/**
 * Values of the mode attribute. A dependency with no mode uses select.
 */
public enum StatementMode {

	select,
	update,
	insert;
	
}
