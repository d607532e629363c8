package com.valravia.intelligent.debug.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the speech recogniser's JSON results.
 */
public class IflytekJsonParser {

    /**
     * The recognised text of one result: the first candidate ("cw"[0]."w") of each word slot of
     * "ws", joined without separators. Text that is not such JSON gives what was read so far.
     */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
