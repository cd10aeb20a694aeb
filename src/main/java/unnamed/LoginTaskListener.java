/*
 * Receives LoginTask outcomes; LoginManager implements it to advance the login state machine.
 */
package unnamed;

public interface LoginTaskListener {

    void onTaskCompleted(LoginTask task);
    void onTaskFailed(LoginTask task, Throwable e);

}
