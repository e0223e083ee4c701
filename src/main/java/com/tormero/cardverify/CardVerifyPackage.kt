/*
 * Registers CardVerifyNativeModule with React Native, creating one instance per call with the
 * given context and no view managers.
 */
package com.tormero.cardverify

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class CardVerifyPackage : ReactPackage {

  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
      listOf(CardVerifyNativeModule(reactContext))

  /**
   * No native views; the module reports back only through promises.
   */
  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> =
      listOf()
}
