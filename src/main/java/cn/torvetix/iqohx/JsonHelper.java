/*
 * Each helper holds its own Gson; fromJson returns the type the caller asks for, unchecked.
 */
package cn.torvetix.iqohx;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonHelper {

    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
