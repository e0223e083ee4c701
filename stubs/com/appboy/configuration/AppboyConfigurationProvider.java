// Stand-in for the Appboy push SDK's configuration provider (the SDK is not served): handed to the notification factory; the app reads nothing from it.
package com.appboy.configuration;

public class AppboyConfigurationProvider {
}
