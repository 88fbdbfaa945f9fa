package com.cyvotia.app393485.a;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

/**
 * Helpers for reading streams.
 *
 */
public final class Streams {

    /**
     * Convert an inputstream to a string, ending every line with a newline.
     * @param is An inputstream that needs to be read.
     * @param charset The charset used to decode the stream.
     * @return A string generated from the inputstream, or an empty string if it is null.
     * @throws IOException If the stream cannot be read.
     */
    public static final String readToString(InputStream is, String charset) throws IOException {
        // A null stream gives an empty string here, while readLines returns null.
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
            // readLine strips line terminators, so each line gets exactly one "\n". CRLF input
            // becomes LF, and a last line without a newline still gains one.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                sb.append(line).append("\n");
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Read the lines of a stream, each ending with a newline.
     * @param is The stream to read.
     * @param charset The charset used to decode the stream.
     * @return An array of lines, or null if the stream is null.
     * @throws IOException If the stream cannot be read.
     */
    public static final String[] readLines(InputStream is, String charset) throws IOException {
        // An empty stream returns an empty array; only a null stream returns null.
        if (is != null) {
            List lines = new LinkedList();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line + "\n");
            }
            return (String[]) lines.toArray(new String[lines.size()]);
        }
        return null;
    }
}
