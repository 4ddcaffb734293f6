/* Stand-in for React Native's ReactActivity: it shows an empty root where the JS bundle would draw its components. */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public abstract class ReactActivity extends Activity {
    protected abstract String getMainComponentName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ReactApplication) getApplication()).getReactNativeHost().getCurrentReactContext();
        FrameLayout root = new FrameLayout(this);
        root.setContentDescription(getMainComponentName());
        setContentView(root);
    }
}
