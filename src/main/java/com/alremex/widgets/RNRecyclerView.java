package com.alremex.widgets;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.events.EventDispatcher;

/** A RecyclerView shown by a React Native view manager; its events go to JS through the dispatcher of its context. */
public class RNRecyclerView extends RecyclerView {

    public RNRecyclerView(ThemedReactContext context) {
        super(context);
    }

    public EventDispatcher getEventDispatcher() {
        return UIManagerHelper.getEventDispatcherForReactTag((ReactContext) getContext(), getId());
    }
}
