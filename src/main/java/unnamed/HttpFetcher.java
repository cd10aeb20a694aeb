package unnamed;

import com.restfb.DefaultWebRequestor;
import com.restfb.WebRequestor;

import java.io.IOException;
import java.net.HttpURLConnection;

/** Runs the client's HTTP requests; GETs go through fetch, and every connection through configureConnection. */
public class HttpFetcher extends DefaultWebRequestor {

    @Override
    public WebRequestor.Response executeGet(String url) throws IOException {
        return fetch(url);
    }

    public FetchResult fetch(String url) throws IOException {
        WebRequestor.Response response = super.executeGet(url);
        return new FetchResult(response.getStatusCode().intValue(), response.getBody());
    }

    @Override
    protected void customizeConnection(HttpURLConnection connection) {
        configureConnection(connection);
    }

    protected void configureConnection(HttpURLConnection connection) {
        super.customizeConnection(connection);
    }
}
