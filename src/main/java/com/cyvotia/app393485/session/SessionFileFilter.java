/*
 * File filter accepting regular files whose names start with "session_", the prefix given to new
 * Session ids, so stray files and directories are passed over when sessions are loaded.
 */
package com.cyvotia.app393485.session;

import java.io.File;
import java.io.FileFilter;

public final class SessionFileFilter implements FileFilter {
	@Override
	public final boolean accept(File file) {
		return file.isFile() && file.getName().startsWith("session_");
	}	
}
