/*
 * Builds a Smack connection configuration that registers a custom SASL mechanism under the
 * X-FACEBOOK-PLATFORM name at preference index 0. It enables SASL, roster loading at login,
 * reconnection and initial presence, with a BKS keystore.
 */
package com.dormeto.atrium.auth;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;

public class FBConnectionConfiguration extends ConnectionConfiguration
{
  public FBConnectionConfiguration( String host, int port, String serviceName )
  {
    super(host, port, serviceName);
    SASLAuthentication.registerSASLMechanism( "X-FACEBOOK-PLATFORM", SASLXFBPlatformMechanism.class );
    SASLAuthentication.supportSASLMechanism( "X-FACEBOOK-PLATFORM", 0 );
    setKeystoreType( "BKS" );
    setSASLAuthenticationEnabled( true );
    setRosterLoadedAtLogin( true );
    setReconnectionAllowed( true );
    setSendPresence( true );
  }
}
