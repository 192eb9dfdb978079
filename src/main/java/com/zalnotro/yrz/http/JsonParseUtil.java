/*
 * Turns a JSON string into an instance of the given class with Gson, returning null for an empty
 * string.
 */
package com.zalnotro.yrz.http;

import com.google.gson.Gson;

public class JsonParseUtil {

    /**
     * Json字符串转Model
     *
     * @param <T> 表示泛型对象
     */
    public static <T> T parseJson(String jsonStr, Class<T> modelclass) {
        T t;
        // A null jsonStr throws NullPointerException here.
        if (jsonStr.isEmpty()) {
            t = null;
        } else {
            Gson gson = new Gson();
            t = gson.fromJson(jsonStr, modelclass);
        }
        return t;
    }
}
