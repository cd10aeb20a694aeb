/*
 * Reasons carried by LoginException; LoginManager picks retry, notification or restart by them.
 */
package unnamed;

public enum LoginErrorType {

    CANCELED,
    NO_CONNECTION,
    SLOW_CONNECTION,
    FACEBOOK_DOWN,
    INVALID_ACCESS_TOKEN,
    BACKGROUND_LOGIN_ATTEMPT,
    ;
    
}
