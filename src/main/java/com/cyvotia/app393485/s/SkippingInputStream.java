/*
 * Input stream filter whose skip keeps calling the wrapped stream's skip until n bytes are skipped
 * or one call skips none.
 */
package com.cyvotia.app393485.s;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SkippingInputStream extends FilterInputStream {
	public SkippingInputStream(InputStream p_is) {
		super(p_is);
	}
	
	@Override
	public final long skip(long n) throws IOException {
	    long total = 0L;
	    
	    while (total < n) {
	      long skipped = in.skip(n-total);
	      // Ends the loop at end of stream. For n = 100, skips of 60 then 40 return 100, while 60
	      // then 0 return 60. A negative n returns 0.
	      if (skipped == 0L) break;
	      total += skipped;
	    }
	    return total;
	}
}
