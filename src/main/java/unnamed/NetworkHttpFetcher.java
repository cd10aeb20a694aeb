/*
 * Graph-client web requestor whose GET goes through the app's NetworkLayer download instead of the
 * base HTTP code, always reporting status 200 with the bytes turned into a string.
 */
package unnamed;

import com.dormeto.atrium.layers.NetworkLayer;
import com.restfb.DefaultWebRequestor;

import java.io.IOException;
import java.net.HttpURLConnection;

public class NetworkHttpFetcher extends DefaultWebRequestor {

	private NetworkLayer networkLayer;

	public NetworkHttpFetcher(NetworkLayer networkLayer) {
		super();
		this.networkLayer = networkLayer;
	}

	@Override
	public Response executeGet(String url) throws IOException {
		byte[] data = networkLayer.downloadBytes(url);

		return new Response(HttpURLConnection.HTTP_OK, new String(data));
	}

	@Override
	protected void customizeConnection(HttpURLConnection connection) {
		// Connections the base class opens itself get 30 000 ms connect and read timeouts and no
		// caching.
		connection.setConnectTimeout(30 * 1000);
		connection.setReadTimeout(30 * 1000);
		connection.setUseCaches(false);
	}

}
