/* Stand-in for React Native's ReadableMap: a JS object as native code reads it (numbers are doubles, as in JS). */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReadableMap {
    final Map<String, Object> values = new LinkedHashMap<>();

    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    public boolean isNull(String name) {
        return values.get(name) == null;
    }

    public String getString(String name) {
        return (String) value(name);
    }

    public boolean getBoolean(String name) {
        return (Boolean) value(name);
    }

    public double getDouble(String name) {
        return ((Number) value(name)).doubleValue();
    }

    public int getInt(String name) {
        return ((Number) value(name)).intValue();
    }

    public ReadableMap getMap(String name) {
        return (ReadableMap) value(name);
    }

    public ReadableArray getArray(String name) {
        return (ReadableArray) value(name);
    }

    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        values.forEach((key, value) -> map.put(key, Arguments.toJava(value)));
        return map;
    }

    private Object value(String name) {
        // A missing key throws IllegalArgumentException in this stub, while React Native's map
        // throws its own NoSuchKeyException.
        if (!values.containsKey(name)) throw new IllegalArgumentException("No such key: " + name);
        return values.get(name);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
