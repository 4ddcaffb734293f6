/*
 * Reads an int from a React map, or gives the default when the map, the key or the value is
 * missing.
 */
package com.alremex;

import com.facebook.react.bridge.ReadableMap;

public class ReadableMapUtils {

    public static int getInt(ReadableMap map, String key, int defaultValue) {
        return map != null && map.hasKey(key) && !map.isNull(key) ? map.getInt(key) : defaultValue;
    }
}
