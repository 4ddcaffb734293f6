/* Stand-in for React Native's Arguments: converts between Java values and the JS values of the bridge. */
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableMap();
    }

    public static WritableArray createArray() {
        return new WritableArray();
    }

    /**
     * A null map throws here, unlike React Native, which returns an empty map.
     */
    public static WritableMap makeNativeMap(Map<String, Object> map) {
        WritableMap result = new WritableMap();
        map.forEach((key, value) -> result.values.put(key, fromJava(value)));
        return result;
    }

    public static WritableArray makeNativeArray(List<?> list) {
        WritableArray result = new WritableArray();
        list.forEach(value -> result.values.add(fromJava(value)));
        return result;
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap result = new WritableMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            result.values.put(key, value instanceof Bundle ? fromBundle((Bundle) value) : fromJava(value));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Object fromJava(Object value) {
        if (value instanceof Map) return makeNativeMap((Map<String, Object>) value);
        if (value instanceof List) return makeNativeArray((List<?>) value);
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof CharSequence) return value.toString();
        // Other types pass through unchanged, where React Native throws for types it cannot
        // convert.
        return value;
    }

    static Object toJava(Object value) {
        if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
        if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
        return value;
    }
}
