/*
 * Reads an XML statement script from the app's assets and passes the parsed statements to
 * executeStatements. Subclasses supply the database calls, and the asset name is fixed when the
 * runner is built.
 */
package com.cyvotia.app393485.script;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import com.cyvotia.app393485.e.DetailedAppException;
import com.cyvotia.app393485.e.ErrorReporter;

public abstract class AssetStatementRunner extends StatementRunner {

	private String assetName;
	
	public AssetStatementRunner(String assetName) {
		this.assetName = assetName;
	}
	
	/**
	 * Any failure to open or parse the asset is wrapped in DetailedAppException, while a failure
	 * to close the stream is only reported.
	 */
	public final int runFromAssets(Context context) throws DetailedAppException {
		
		StatementConfig config = null;
		
		InputStream in = null;
		
		try {
			in = context.getAssets().open(assetName);
			config = StatementConfig.parse(in);
		} catch (Exception ex) {
			throw new DetailedAppException(ex);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					ErrorReporter.report(ex);
				}
			}
		}
		
		return (config != null) ? executeStatements(config.getStatements()) : -1;
	}
	
}
