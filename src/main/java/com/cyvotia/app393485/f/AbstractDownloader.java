/*
 * Streams a resource into a caller's OutputStream. Subclasses supply fetch, which opens the stream
 * and sets a status code, and download copies that stream in bufferSize chunks while sending
 * progress text to the optional callback. On a failed fetch, its status code is returned
 * unchanged. During the copy, the success code can be replaced by the too-large code once maxSize
 * is passed. The input stream is closed here only after download has taken it from a successful
 * result.
 */
package com.cyvotia.app393485.f;

import android.content.Context;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.module.ServiceModule;
import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.q.MessageCallback;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class AbstractDownloader implements Downloader {
	protected Context context;

	/**
	 * Cap of 5 * 1024 * 1024 = 5,242,880 bytes. The copy loop ignores it when it is zero or
	 * negative, and HttpDownloader also checks it against the declared length.
	 */
	private long maxSize = 5 * 1024 * 1024;

	private int bufferSize = 4096;

	private final NumberFormat percentFormat = new DecimalFormat("##0");

	private final NumberFormat sizeFormat = new DecimalFormat("##,##0KB");

	public AbstractDownloader(Context context) {
		this.context = context;
	}

	@Override
	public final int download(String url, OutputStream os, MessageCallback cb) {
		InputStream is = null;
		try {
			// Whatever fetch returns decides the path: a code with the success bit leads to the
			// copy, and any other code is handed back after an error message.
			DownloadResult result = fetch(url, cb);
			// success bit set, error bit clear
			if ((result.statusCode & 0x11000000) == 16777216) {
				is = result.stream;

				// Download successful, write file

				if (cb != null) {
					cb.onMessage(context.getString(R.string.net_downloading));
				}

				int statusCode = 16777217;

				BufferedInputStream bis = new BufferedInputStream(is, bufferSize);

				byte[] buffer = new byte[bufferSize];

				int len;

				long totalRead = 0;

				long contentLength = result.contentLength;

				// read gives -1 only at end of stream, so a zero-length read loops again without
				// counting or writing anything.
				while ((len = bis.read(buffer, 0, buffer.length)) >= 0) {
					if (len > 0) {
						ServiceModule.getLogger().debug("Read [" + len + "] bytes");

						totalRead += len;

						if (cb != null) {
							if (contentLength > 0) {
								// With a known length, the callback gets a whole-number
								// percentage. For example, 2048 of 4096 bytes read gives 0.5 * 100
								// = "50%".
								cb.onMessage(context.getString(R.string.net_downloading)
										+ percentFormat.format(((float) totalRead / contentLength) * 100) + "%");
							} else {
								// When fetch left contentLength at -1 or 0, progress is shown as
								// kilobytes read, so 2048 bytes shows as "2KB".
								cb.onMessage(context.getString(R.string.net_downloading) + sizeFormat.format(totalRead / 1024f));
							}
						}

						// avoid ridiculous amount of data
						if (maxSize > 0 && totalRead > maxSize) {
							// The chunk that crosses the cap is counted but not written, so os
							// keeps only the bytes from earlier chunks. The loop then exits, os is
							// still flushed, and this code is returned.
							statusCode = 268439568;
							break;
						}

						ServiceModule.getLogger().debug("Writing [" + len + "] bytes");
						os.write(buffer, 0, len);
					}
				}

				os.flush();

				return statusCode;
			}

			if (cb != null) {
				cb.onMessage(context.getString(R.string.net_error));
			}

			// Failure codes from fetch pass through here unchanged, so callers such as
			// FallbackDownloader can test their bits.
			return result.statusCode;
		} catch (IOException e) {
			ErrorReporter.report(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					ErrorReporter.report(e);
				}
			}
		}

		// Reached only after an IOException from fetch handling, read, write or flush. It is the
		// same code the subclasses set for a general connection failure.
		return 268435473;
	}

	public final long getMaxSize() {
		return maxSize;
	}

	public final void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
	}

	@Override
	public abstract DownloadResult fetch(String url, MessageCallback cb);

}
