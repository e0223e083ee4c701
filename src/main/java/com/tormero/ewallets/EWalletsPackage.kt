/*
 * Registers the Google Pay and Samsung Pay bridge modules with React Native and supplies no view
 * managers.
 */
package com.tormero.ewallets

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

/**
 * package class for the ewallets module
 */
class EWalletsPackage : ReactPackage {
    /**
     * Each call builds fresh instances of both modules, and both share the given application
     * context.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext):
            List<NativeModule> {
        return listOf(
            GooglePayNativeModule(reactContext),
            SamsungPayNativeModule(reactContext)
        )
    }

    override fun createViewManagers(reactContext: ReactApplicationContext):
            List<ViewManager<View, ReactShadowNode<*>>> {
        return emptyList()
    }
}
