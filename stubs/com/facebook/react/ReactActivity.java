/*
 * Stand-in for React Native's ReactActivity: it shows an empty root where the JS bundle would draw its components,
 * and JS receives the launch options that the activity's delegate gives for its main component.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactContext;

public abstract class ReactActivity extends Activity {
    protected abstract String getMainComponentName();

    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This stub creates the delegate on each onCreate, while React Native's ReactActivity
        // creates it in its constructor.
        ReactActivityDelegate delegate = createReactActivityDelegate();
        ((ReactApplication) getApplication()).getReactNativeHost().getCurrentReactContext().jsReceived
                .add(new ReactContext.JSMessage(delegate.getMainComponentName() + " launch options", -1, delegate.getLaunchOptions()));
        FrameLayout root = new FrameLayout(this);
        root.setContentDescription(getMainComponentName());
        setContentView(root);
    }
}
