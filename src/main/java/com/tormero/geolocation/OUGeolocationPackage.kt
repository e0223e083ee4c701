/*
 * Registers OUGeolocationModule as the only native module of this React Native package and
 * supplies no view managers, so it adds geocoding calls without any native UI components.
 */
package com.tormero.geolocation

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

/** React Native package for working with zip codes and locations */
class OUGeolocationPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        // Each call creates a new module bound to the given React context.
        return listOf(OUGeolocationModule(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {
        return emptyList<ViewManager<View, ReactShadowNode<*>>>()
    }
}
