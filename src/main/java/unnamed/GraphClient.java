package unnamed;

import com.restfb.BinaryAttachment;
import com.restfb.DefaultFacebookClient;
import com.restfb.JsonMapper;
import com.restfb.Parameter;
import com.restfb.WebRequestor;
import com.restfb.exception.FacebookException;
import com.restfb.exception.FacebookExceptionMapper;
import com.restfb.exception.FacebookOAuthException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Graph/FQL client: FQL rows come back as JsonObjects, posts are mapped to the given type, and a
 * refused token is thrown as FBReconnectError.
 */
public abstract class GraphClient extends DefaultFacebookClient {

    protected GraphClient(String accessToken, WebRequestor webRequestor, JsonMapper jsonMapper) {
        super(accessToken, webRequestor, jsonMapper);
    }

    /** Runs the named queries at once; the result holds each name's rows as an array. */
    public JsonObject query(Map<String, String> queries, Class type) {
        return new JsonObject(executeMultiquery(queries, com.restfb.json.JsonObject.class).toString());
    }

    public List queryList(String query, Class type, Parameter... params) {
        List rows = new ArrayList();
        for (com.restfb.json.JsonObject row : executeQuery(query, com.restfb.json.JsonObject.class, params)) {
            rows.add(new JsonObject(row.toString()));
        }
        return rows;
    }

    /** Posts to the Graph path with a file attached. */
    public <T> T post(String path, Class<T> type, BinaryAttachment file, Parameter... params) {
        return publish(path, type, file, params);
    }

    /** Posts to the Graph path. */
    public <T> T post(String path, Class<T> type, Parameter... params) {
        return publish(path, type, params);
    }

    @Override
    protected FacebookExceptionMapper createGraphFacebookExceptionMapper() {
        return reconnectOnOAuth(super.createGraphFacebookExceptionMapper());
    }

    @Override
    protected FacebookExceptionMapper createLegacyFacebookExceptionMapper() {
        return reconnectOnOAuth(super.createLegacyFacebookExceptionMapper());
    }

    private static FacebookExceptionMapper reconnectOnOAuth(final FacebookExceptionMapper mapper) {
        return new FacebookExceptionMapper() {
            public FacebookException exceptionForTypeAndMessage(Integer errorCode, Integer httpStatusCode, String type, String message) {
                FacebookException e = mapper.exceptionForTypeAndMessage(errorCode, httpStatusCode, type, message);
                if (e instanceof FacebookOAuthException) {
                    FacebookOAuthException o = (FacebookOAuthException) e;
                    return new FBReconnectError(o.getErrorType(), o.getErrorMessage(), o.getErrorCode(), o.getHttpStatusCode());
                }
                return e;
            }
        };
    }
}
