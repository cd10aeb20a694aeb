/*
 * Login phase that installs a graph session from the stored access token and queues a
 * CacheLoadTask; its LoadCacheTaskListener completes or fails this phase when the load finishes.
 */
package unnamed;

import com.dormeto.atrium.FBApplication;
import com.restfb.DefaultJsonMapper;

public class LoadCacheTask extends LoginTask {

    public LoadCacheTask(FBApplication application, LoginTaskListener listener) {
        super(LoginPhase.LOAD_CACHE, application, listener);
    }

    @Override
    protected void execute() {
        String accessToken = application.getSessionStore().getOauthToken();
        application
                .setSession(new DefaultGraphClient(accessToken, new NetworkHttpFetcher(application),
                        new DefaultJsonMapper()), accessToken);

        application.enqueueRequest(new CacheLoadTask(new LoadCacheTaskListener(
                this), application));
    }
}
