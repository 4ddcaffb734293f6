/*
 * Emits a named device event to JS. When no React context is running yet, the event is silently
 * dropped.
 */
package com.alremex

import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.WritableMap

object RNEventSender {
    fun sendEventToJS(name: String, application: Application, params: WritableMap?) {
        (application as ReactApplication).reactNativeHost.reactInstanceManager.currentReactContext?.emitDeviceEvent(name, params)
    }
}
