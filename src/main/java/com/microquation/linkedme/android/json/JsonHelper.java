/*
 * Builds a JSON string for a JSONObject in two steps. escapeStringValues copies every entry into a
 * new object, turning newlines, carriage returns and double quotes inside top-level string values
 * into backslash sequences. appendSource then sets "source" to "Android" and serializes the
 * result. toJsonString runs the two in that order.
 */
package com.microquation.linkedme.android.json;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    /**
     * A null argument yields {"source":"Android"}, because escapeStringValues returns an empty
     * object for null.
     */
    public static String toJsonString(JSONObject json) {
        return appendSource(escapeStringValues(json));
    }

    public static String appendSource(JSONObject json) {
        // A null input is replaced so the result always carries the source key. A non-null input
        // is changed in place, and any existing "source" value is overwritten.
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.put("source", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static JSONObject escapeStringValues(JSONObject json) {
        JSONObject escapedJson = new JSONObject();
        if (json != null) {
            // The input is only read, and the returned object is always new.
            for (Iterator<String> jsonIterator = json.keys(); jsonIterator
                    .hasNext(); ) {
                String key = jsonIterator.next();
                try {
                    // Only values whose exact class is String are escaped. Numbers, nested objects
                    // and arrays are copied as they are, so strings nested inside them stay
                    // unescaped.
                    if (json.has(key) && json.get(key).getClass()
                            .equals(String.class)) {
                        String escapedString = json.getString(key);
                        escapedString = escapedString.replace("\n", "\\n");
                        escapedString = escapedString.replace("\r", "\\r");
                        // toString later quotes the value again, so a"b is stored as a\"b and
                        // written as a\\\"b.
                        escapedString = escapedString.replace("\"", "\\\"");
                        escapedJson.put(key, escapedString);
                    } else if (json.has(key)) {
                        escapedJson.put(key, json.get(key));
                    }
                } catch (JSONException ignore) {
                }
            }
        }
        return escapedJson;
    }
}
