package com.dormeto.atrium.auth;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smack.util.Base64;

/**
 * The X-FACEBOOK-PLATFORM SASL login: the username is the app's api key and the password the
 * access token. The server's challenge names a method and a nonce, which the answer echoes.
 */
public class SASLXFBPlatformMechanism extends SASLMechanism
{
  public SASLXFBPlatformMechanism( SASLAuthentication saslAuthentication )
  {
    super(saslAuthentication);
  }

  @Override
  protected String getName()
  {
    return "X-FACEBOOK-PLATFORM";
  }

  @Override
  public void authenticate( String apiKey, String host, String accessToken ) throws IOException, XMPPException
  {
    this.authenticationId = apiKey;
    this.password = accessToken;
    this.hostname = host;
    authenticate();
  }

  @Override
  protected void authenticate() throws IOException, XMPPException
  {
    // The mechanism has no initial response: the auth element goes out empty.
    getSASLAuthentication().send( new AuthMechanism( getName(), null ) );
  }

  @Override
  public void challengeReceived( String challenge ) throws IOException
  {
    // The challenge is a query string: version, method and nonce.
    Map<String, String> params = new HashMap<String, String>();
    for (String pair : new String( Base64.decode( challenge ), "UTF-8" ).split( "&" )) {
      int eq = pair.indexOf( '=' );
      if (eq > 0) {
        params.put( URLDecoder.decode( pair.substring( 0, eq ), "UTF-8" ), URLDecoder.decode( pair.substring( eq + 1 ), "UTF-8" ) );
      }
    }

    String response = "method=" + URLEncoder.encode( params.get( "method" ), "UTF-8" )
        + "&nonce=" + URLEncoder.encode( params.get( "nonce" ), "UTF-8" )
        + "&access_token=" + URLEncoder.encode( password, "UTF-8" )
        + "&api_key=" + URLEncoder.encode( authenticationId, "UTF-8" )
        + "&call_id=" + System.currentTimeMillis()
        + "&v=1.0";

    getSASLAuthentication().send( new Response( Base64.encodeBytes( response.getBytes( "UTF-8" ), Base64.DONT_BREAK_LINES ) ) );
  }
}
