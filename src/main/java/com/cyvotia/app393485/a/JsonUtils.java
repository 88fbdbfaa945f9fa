package com.cyvotia.app393485.a;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for reading JSON.
 *
 */
public final class JsonUtils {

    /**
     * Reads a JSON object from a UTF-8 stream.
     * @param data Incoming stream of JSON information.
     * @return A JSONObject created from the inputstream.
     * @throws IOException If the stream cannot be read.
     * @throws JSONException If the text is not a valid JSON object.
     */
    public static final JSONObject parseJson(InputStream data) throws IOException, JSONException {
        // A null stream reads as an empty string, which JSONObject rejects with JSONException.
        String text = Streams.readToString(data, "UTF-8");
        return new JSONObject(text);
    }
}
