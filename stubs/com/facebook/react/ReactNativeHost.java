/*
 * Stand-in for React Native's host. No JS engine runs here: the host builds the app's native modules and
 * view managers from the app's packages, as the real one does when the bundle loads, and plays the JS side:
 * createView mounts a native view with its props, and the context records what native code sends to JS.
 */
package com.facebook.react;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ReactNativeHost {
    private final Application application;
    private final Map<String, ViewManager> viewManagers = new HashMap<>();
    private ReactApplicationContext reactContext;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    protected abstract List<ReactPackage> getPackages();

    public synchronized ReactApplicationContext getCurrentReactContext() {
        if (reactContext == null) {
            reactContext = new ReactApplicationContext(application);
            for (ReactPackage reactPackage : getPackages()) {
                for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                    reactContext.addNativeModule(module);
                }
                for (ViewManager manager : reactPackage.createViewManagers(reactContext)) {
                    viewManagers.put(manager.getName(), manager);
                }
            }
        }
        return reactContext;
    }

    public ViewManager getViewManager(String name) {
        getCurrentReactContext();
        return viewManagers.get(name);
    }

    @SuppressWarnings("unchecked")
    public View createView(Context base, String name, int reactTag, ReadableMap props) {
        ViewManager manager = getViewManager(name);
        View view = manager.createView(reactTag, new ThemedReactContext(getCurrentReactContext(), base));
        manager.updateProperties(view, new ReactStylesDiffMap(props));
        return view;
    }
}
