// Stand-in for the Android Smack port's relocated SaslException (same role as
// javax.security.sasl.SaslException): a SASL exchange failed.
package org.apache.harmony.javax.security.sasl;

import java.io.IOException;

public class SaslException extends IOException {
  public SaslException(String detail) {
    super(detail);
  }
}
