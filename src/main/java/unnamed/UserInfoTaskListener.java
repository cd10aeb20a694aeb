/*
 * Ends the Facebook login phase from the user-info load: success completes the FbLoginTask reached
 * through the dialog listener, failure fails it with that error.
 */
package unnamed;

class UserInfoTaskListener implements TaskCallback {
    final FbDialogListener dialogListener;

    UserInfoTaskListener(FbDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onTaskSucceeded(AppTask task) {
        dialogListener.task.complete();
    }

    @Override
    public void onTaskFailed(AppTask task, Throwable e) {
        dialogListener.task.fail(e);
    }
}
