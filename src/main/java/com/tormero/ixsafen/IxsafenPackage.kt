package com.tormero.ixsafen

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import java.util.Collections

/**
 * Exposes IxsafenNativeModule to React Native. It has no view managers, so the view manager list is
 * empty.
 */
@Suppress("unused")
class IxsafenPackage : ReactPackage {
  override fun createViewManagers(
      reactContext: ReactApplicationContext
  ): MutableList<ViewManager<View, ReactShadowNode<*>>> {
    return Collections.emptyList()
  }

  /**
   * One module instance is created for each React context.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    return listOf(IxsafenNativeModule(reactContext))
  }
}
