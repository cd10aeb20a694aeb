/*
 * Login failure tagged with a LoginErrorType; the cause may be null, as for cancellation.
 */
package unnamed;

public class LoginException extends Exception {

    public final LoginErrorType errorType;
    
    public LoginException(LoginErrorType errorType, Throwable cause) {
        super(cause);
        
        this.errorType = errorType;
    }
    
}
