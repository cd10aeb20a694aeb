/*
 * A Graph client whose three endpoint URLs all pass through ServerSetting.httpBase, and which
 * hands over the library's own URL wherever the library has one.
 */
package unnamed;

import com.restfb.DefaultJsonMapper;
import com.restfb.DefaultWebRequestor;

/** The Graph client in use; its servers follow ServerSetting. */
public class DefaultGraphClient extends GraphClient {

    public DefaultGraphClient(String accessToken, DefaultWebRequestor fetcher, DefaultJsonMapper parser) {
        super(accessToken, fetcher, parser);
    }

    @Override
    protected String getFacebookGraphEndpointUrl() {
        return ServerSetting.httpBase(super.getFacebookGraphEndpointUrl());
    }

    @Override
    protected String getFacebookReadOnlyEndpointUrl() {
        // A null result here keeps the library's read-only endpoint; otherwise "/method" is
        // appended to the returned base.
        String base = ServerSetting.httpBase(null);
        return base == null ? super.getFacebookReadOnlyEndpointUrl() : base + "/method";
    }

    @Override
    protected String getFacebookGraphVideoEndpointUrl() {
        return ServerSetting.httpBase(super.getFacebookGraphVideoEndpointUrl());
    }
}
