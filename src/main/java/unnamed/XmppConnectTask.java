/*
 * XMPP_CONNECTION phase: queues an XmppLoginTask with the stored access token, and
 * XmppConnectTaskListener turns its result into completion or failure of this phase.
 */
package unnamed;

import com.dormeto.atrium.FBApplication;

public class XmppConnectTask extends LoginTask {

    public XmppConnectTask(FBApplication application, LoginTaskListener listener) {
        super(LoginPhase.XMPP_CONNECTION, application, listener);
    }

    @Override
    protected void execute() {
        application.enqueueRequest(new XmppLoginTask(
                application.getSessionStore().getOauthToken(),
                new XmppConnectTaskListener(this), application));
    }
}
