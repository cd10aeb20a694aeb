/*
 * Maps the XmppLoginTask result onto its XmppConnectTask: success completes the phase, failure
 * fails it with the same error.
 */
package unnamed;

class XmppConnectTaskListener implements TaskCallback {
    final XmppConnectTask owner;

    XmppConnectTaskListener(XmppConnectTask owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskSucceeded(AppTask appTask) {
        owner.complete();
    }

    @Override
    public void onTaskFailed(AppTask appTask, Throwable e) {
        owner.fail(e);
    }
}
