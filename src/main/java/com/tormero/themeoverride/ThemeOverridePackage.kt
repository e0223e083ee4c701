/*
 * Registers the ThemeOverride native module with React Native: createNativeModules builds a fresh
 * ThemeOverride on the given context each time it is called, and createViewManagers returns an
 * empty list, so the package adds no views.
 */
package com.tormero.themeoverride

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

/**
 * Exposes ThemeOverride to JS. No view managers are provided.
 */
class ThemeOverridePackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(ThemeOverride(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> =
        emptyList<ViewManager<View, ReactShadowNode<*>>>()
}
