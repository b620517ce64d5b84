/*
 * Turns a JSON array string into a list of objects of one class.
 */
package com.fl.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

    /**
     * Maps each element of a JSON array to clazz.
     */
    public static <T> List<T> getCollListFromJson(String json, Class<T> clazz) {
        Gson gson = new Gson();
        List<T> list = new ArrayList<>();
        // The text must be a JSON array; an object or malformed text throws. An empty array gives
        // an empty list.
        for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }
}
