/*
 * Stand-in for React Native's host. No JS engine runs here: the host builds the app's native modules and
 * view managers from the app's packages, as the real one does when the bundle loads, and plays the JS side:
 * createView mounts a native view with its props, and the context records what native code sends to JS.
 * Like React Native's Fresco module it initializes Fresco, here with Java memory and bitmaps: no native code runs.
 */
package com.facebook.react;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.memory.BitmapPoolType;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.platform.PlatformDecoderOptions;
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

    public abstract boolean getUseDeveloperSupport();

    public ReactInstanceManager getReactInstanceManager() {
        return new ReactInstanceManager(this);
    }

    public synchronized ReactApplicationContext getCurrentReactContext() {
        if (reactContext == null) {
            if (!Fresco.hasBeenInitialized()) {
                ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(application)
                        .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                        .setPoolFactory(new PoolFactory(PoolConfig.newBuilder().setBitmapPoolType(BitmapPoolType.DUMMY).build()));
                config.experiment().setPlatformDecoderOptions(new PlatformDecoderOptions(true, false));
                Fresco.initialize(application, config.build());
            }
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
