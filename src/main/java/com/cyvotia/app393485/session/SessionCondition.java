package com.cyvotia.app393485.session;

import java.io.IOException;

/**
 * A gate that is checked before a queued session is processed.
 */
public interface SessionCondition {
	/**
	 * return true if you're ready to process a session.
	 */
	boolean isReady() throws IOException;
}
