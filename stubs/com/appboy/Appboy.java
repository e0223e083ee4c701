// Stand-in for the Appboy push SDK's entry point (the SDK is not served): keeps the app's custom notification factory.
package com.appboy;

public final class Appboy {
  private static volatile IAppboyNotificationFactory customNotificationFactory;

  private Appboy() {}

  public static void setCustomAppboyNotificationFactory(IAppboyNotificationFactory factory) {
    customNotificationFactory = factory;
  }

  /** The factory the SDK builds pushes with: the app's custom one once set. */
  public static IAppboyNotificationFactory getCustomAppboyNotificationFactory() {
    return customNotificationFactory;
  }
}
