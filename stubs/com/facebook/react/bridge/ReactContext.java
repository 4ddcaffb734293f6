/*
 * Stand-in for React Native's ReactContext. No JS engine runs here: the context plays the JS side and
 * records in jsReceived, in order, what the app's native code sends to JS: the events of its views,
 * device events, headless tasks, and the launch options of the main component.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    public final List<JSMessage> jsReceived;
    private final Map<Class<?>, NativeModule> nativeModules;

    public ReactContext(Context base) {
        this(base, new CopyOnWriteArrayList<>(), new HashMap<>());
    }

    protected ReactContext(Context base, ReactContext shared) {
        this(base, shared.jsReceived, shared.nativeModules);
    }

    private ReactContext(Context base, List<JSMessage> jsReceived, Map<Class<?>, NativeModule> nativeModules) {
        super(base);
        this.jsReceived = jsReceived;
        this.nativeModules = nativeModules;
    }

    /** Views inflated through the context's own inflater have the context as theirs. */
    @Override
    public Object getSystemService(String name) {
        return LAYOUT_INFLATER_SERVICE.equals(name) ? LayoutInflater.from(getBaseContext()).cloneInContext(this) : super.getSystemService(name);
    }

    public void addNativeModule(NativeModule module) {
        nativeModules.put(module.getClass(), module);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        return moduleClass.cast(nativeModules.get(moduleClass));
    }

    public void emitDeviceEvent(String eventName, Object data) {
        jsReceived.add(new JSMessage(eventName, -1, data));
    }

    public void startHeadlessTask(String taskKey, WritableMap data) {
        jsReceived.add(new JSMessage(taskKey, -1, data));
    }

    public static final class JSMessage {
        public final String name;
        public final int viewTag;
        public final Object data;

        public JSMessage(String name, int viewTag, Object data) {
            this.name = name;
            this.viewTag = viewTag;
            this.data = data;
        }

        @Override
        public String toString() {
            return name + (viewTag == -1 ? "" : " (view " + viewTag + ")") + " " + data;
        }
    }
}
