/*
 * Flattens org.json data into string maps. jsonToListMap walks an array and builds one
 * insertion-ordered map per object through putMissing, which copies a key only when the map lacks
 * it, so entries already in the target map win. Every value is stored as String.valueOf(value), so
 * numbers become their digits and a JSON null becomes the text "null".
 */
package com.evdavia.main.utilities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless static helpers; no instance is needed.
 */
public class JSONUtils {

    /**
     * One map per object of the array, in order; every value becomes text, so nested objects and
     * arrays are kept as their JSON text. Entries that are not objects are skipped.
     */
    public static List<Map<String, String>> jsonToListMap(JSONArray array) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            // LinkedHashMap keeps keys in the order the object's key iterator yields them.
            Map<String, String> map = new LinkedHashMap<>();
            putMissing(object, map);
            list.add(map);
        }
        return list;
    }

    /** Adds each entry of the object that map lacks, every value as its text. */
    public static void putMissing(JSONObject object, Map<String, String> map) {
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Existing keys are never overwritten, so repeated calls merge first-wins: map {a:"1"}
            // plus object {a:2,b:3} gives {a:"1", b:"3"}.
            if (!map.containsKey(key)) {
                map.put(key, String.valueOf(object.opt(key)));
            }
        }
    }
}
