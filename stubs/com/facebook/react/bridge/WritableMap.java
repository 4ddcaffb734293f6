/* Stand-in for React Native's WritableMap: a JS object that native code builds. */
package com.facebook.react.bridge;

/**
 * A class here; in React Native, WritableMap is an interface.
 */
public class WritableMap extends ReadableMap {
    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, (double) value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void putMap(String key, ReadableMap value) {
        values.put(key, value);
    }

    public void merge(ReadableMap source) {
        values.putAll(source.values);
    }
}
