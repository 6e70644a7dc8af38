package org.fenberex.dialmyapp.netconnection.responseparsers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body is the answer as a JSONObject, null when the answer is none.
 */
public class JsonResponseParser implements ResponseParser {
    @Override
    public Object parse(String text) {
        if (text == null || text.isEmpty()) return null;
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
