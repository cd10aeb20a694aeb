package unnamed;

import com.dormeto.atrium.FBApplication;

public class XmppConnectTask extends LoginTask {

    public XmppConnectTask(FBApplication application, LoginTaskListener listener) {
        super(LoginPhase.XMPP_CONNECTION, application, listener);
    }

    @Override
    protected void execute() {
        // The token is read on each execution, so retries pick up a newly stored token.
        application.runTask(new XmppConnectTask2(
                application.getSessionStore().getAccessToken(),
                new XmppConnectTaskListener(this), application));
    }
}
