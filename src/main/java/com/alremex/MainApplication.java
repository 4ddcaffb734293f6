/*
 * Owns the app's single ReactNativeHost, which loads only AlremexPackage. On start it plants
 * LogEventsTree, so Timber log calls made after that point go through it.
 */
package com.alremex;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.alremex.logging.LogEventsTree;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.singletonList(new AlremexPackage());
        }

        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, the host runs the bundled JS and offers no dev server or
            // dev menu.
            return false;
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.plant(new LogEventsTree(this));
    }
}
