/* Stand-in for React Native's ReadableArray: a JS array as native code reads it (numbers are doubles, as in JS). */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Backed by a plain list here; React Native's ReadableArray is an interface.
 */
public class ReadableArray {
    final List<Object> values = new ArrayList<>();

    public int size() {
        return values.size();
    }

    public ReadableType getType(int index) {
        return ReadableType.of(values.get(index));
    }

    public String getString(int index) {
        return (String) values.get(index);
    }

    public boolean getBoolean(int index) {
        return (Boolean) values.get(index);
    }

    public int getInt(int index) {
        return ((Number) values.get(index)).intValue();
    }

    public ReadableMap getMap(int index) {
        return (ReadableMap) values.get(index);
    }

    public ReadableArray getArray(int index) {
        return (ReadableArray) values.get(index);
    }

    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        values.forEach(value -> list.add(Arguments.toJava(value)));
        return list;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
