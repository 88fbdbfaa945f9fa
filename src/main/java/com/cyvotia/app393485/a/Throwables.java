package com.cyvotia.app393485.a;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * A class for handling and processing errors and crash messages.
 *
 */
public final class Throwables {

    /**
     * Returns the stack trace of a throwable as a string.
     * @param e The throwable to describe.
     * @return The printed stack trace, or the message if it could not be written.
     */
    public static final String stackTraceToString(Throwable e) {
        // Kept as the fallback result if writing the trace fails.
        String retval = e.getMessage();
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer, true);
        e.printStackTrace(printWriter);
        // Writer.flush declares IOException. If it is thrown, the message set above is returned
        // instead of the trace.
        try {
            printWriter.flush();
            writer.flush();
            retval = writer.toString();
        } catch (IOException ex) {
            // Nothing to do
        }
        return retval;
    }
}
