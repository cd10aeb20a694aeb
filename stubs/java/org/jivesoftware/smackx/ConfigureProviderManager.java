// Stand-in for the Android Smack port's ConfigureProviderManager. With Smack 3.2.1 the providers
// load from the jars' META-INF/smack.providers, and the app registers vCard itself, so this has
// nothing left to register.
package org.jivesoftware.smackx;

public class ConfigureProviderManager {
  public static void configureProviderManager() {
  }
}
