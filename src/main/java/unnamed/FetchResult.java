package unnamed;

import com.restfb.WebRequestor;

/** The HTTP status and body of one request. */
public class FetchResult extends WebRequestor.Response {
    public FetchResult(int statusCode, String body) {
        super(Integer.valueOf(statusCode), body);
    }
}
