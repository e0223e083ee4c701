/*
 * Registers CameraRollModule, built with the React application context, as the package's only
 * native module; the package adds no view managers.
 */
package com.tormero.oucameraroll

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

/**
 * Exposes CameraRollModule to JS. No view managers are provided.
 */
class CameraRollPackage : ReactPackage {
    /**
     * Each call builds a new module bound to the given context.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(CameraRollModule(reactContext))

    /**
     * An empty list, so JS gets no native UI components from this package.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> =
        emptyList<ViewManager<View, ReactShadowNode<*>>>()
}
