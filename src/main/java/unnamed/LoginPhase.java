/*
 * Login state machine phases; WAIT_BEFORE_RETRY is a RetryDelayTask pause before another phase.
 */
package unnamed;

public enum LoginPhase {

    IDLE,
    FB_LOGIN,
    LOAD_CACHE,
    XMPP_CONNECTION,
    SYNC,
    WAIT_BEFORE_RETRY;
    
}
