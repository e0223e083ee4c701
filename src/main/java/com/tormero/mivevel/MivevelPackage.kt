package com.tormero.mivevel

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import java.util.Collections

/**
 * Exposes MivevelNativeModule to React Native. It adds no view managers, so createViewManagers
 * returns an empty list.
 */
@Suppress("unused")
class MivevelPackage : ReactPackage {
  override fun createViewManagers(
      reactContext: ReactApplicationContext
  ): MutableList<ViewManager<View, ReactShadowNode<*>>> {
    return Collections.emptyList()
  }

  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    return listOf(MivevelNativeModule(reactContext))
  }
}
