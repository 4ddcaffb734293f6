/* Stand-in for React Native's ViewManager: creates a native view for JS and applies the props that JS sets. */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(int reactTag, ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        return view;
    }

    public void updateProperties(T view, ReactStylesDiffMap props) {
        ReadableMap map = props.props;
        for (Method setter : getClass().getMethods()) {
            ReactProp prop = setter.getAnnotation(ReactProp.class);
            if (prop == null || !map.hasKey(prop.name())) continue;
            String name = prop.name();
            Class<?> type = setter.getParameterTypes()[1];
            // This stub reads only int, boolean, array and map parameters by type and passes every
            // other prop as a string, whereas React Native also converts float, double and other
            // prop types.
            Object value = type == int.class ? map.getInt(name)
                    : type == boolean.class ? map.getBoolean(name)
                    : type == ReadableArray.class ? map.getArray(name)
                    : type == ReadableMap.class ? map.getMap(name) : map.getString(name);
            try {
                setter.invoke(this, view, value);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public Map getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
