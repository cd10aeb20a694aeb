package unnamed;

import com.restfb.exception.FacebookOAuthException;

/** The access token was refused: the user has to log in again. */
public class FBReconnectError extends FacebookOAuthException {
    public FBReconnectError(String errorType, String errorMessage, Integer errorCode, Integer httpStatusCode) {
        super(errorType, errorMessage, errorCode, httpStatusCode);
    }
}
