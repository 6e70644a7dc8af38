package io.ionic.starter.utils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools {
    /**
     * The JSON text handed to the page. A null data or cancelled is left out.
     */
    public static String getGenericResponse(boolean success, String message, String data, Boolean cancelled) {
        JSONObject json = new JSONObject();
        try {
            json.put("success", success);
            json.put("message", message);
            json.put("data", data);
            json.put("cancelled", cancelled);
        } catch (JSONException ignored) {}
        return json.toString();
    }

    /**
     * The body's text, null for no body or one that cannot be read.
     */
    public static String jsonObjectToString(ResponseBody body) {
        if (body == null) return null;
        try {
            return body.string();
        } catch (IOException e) {
            return null;
        }
    }
}
