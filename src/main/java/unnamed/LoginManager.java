/*
 * Runs the login state machine: each phase is a LoginTask held in currentTask, started under
 * taskLock, which reports back through onTaskCompleted or onTaskFailed. With a stored token and a
 * recorded sync time, login starts at LOAD_CACHE, otherwise at FB_LOGIN; both lead to SYNC, SYNC
 * leads to XMPP_CONNECTION, and a finished XMPP connection clears the current task. Failures
 * branch per phase into delayed retries through a RetryDelayTask, reports to a foreground
 * LoginStateListener activity, or an app restart. Each phase's start and end is recorded as a
 * timed analytics event.
 */
package unnamed;

import android.util.Log;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.WelcomeActivity;

import java.net.SocketException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The Class LoginManager is responsible for handling login state machine.
 */
public class LoginManager implements LoginTaskListener {

    /** Current state. */
    private LoginTask currentTask = null;

    /** The auto-login flag passed to the last login call. */
    private boolean autoLogin;

    /**
     * Fair reentrant lock guarding currentTask; reentrancy matters because login holds it while
     * calling a start method that locks again, and a task reporting synchronously from execute
     * re-enters this manager on the same thread.
     */
    private Lock taskLock = new ReentrantLock(true);
    private FBApplication app;

    private LoginStateListener loginListener;

    /** The tag used for logging. */
    private static final String tag = FBApplication.tagWithPrefix("LoginManager");

    /**
     * Instantiates a new login manager
     * 
     * @param app
     *            the FB application instace
     */
    public LoginManager(FBApplication app, LoginStateListener loginListener) {
        this.app = app;
        this.loginListener = loginListener;
    }

    /**
     * Wait interval with which to restart the login.
     * 
     * @param delayMillis
     *            the delay in milliseconds, or null for the default
     * @param nextPhase
     *            the phase to run after the delay
     */
    private void startTask(Long delayMillis, LoginPhase nextPhase) {
        taskLock.lock();
        try {
            // A null delay means 15 * 1000 = 15 000 ms; when the wait ends, onTaskCompleted sees
            // WAIT_BEFORE_RETRY and runs nextPhase.
            currentTask = new RetryDelayTask(delayMillis == null ? 15 * 1000 : delayMillis, nextPhase, app, this);
            currentTask.execute();
        } finally {
            taskLock.unlock();
        }
    }

    private void handleError(Throwable t) {
        // Handles FB_LOGIN failures; cancelling first makes LoginTask ignore any later complete or
        // fail from the old task.
        cancelCurrentTask();

        if (t instanceof LoginException) {
            LoginException lerror = ((LoginException) t);

            // NO_CONNECTION and SLOW_CONNECTION report to a LoginStateListener activity and stop,
            // falling through to the checks below when none is in front; CANCELED only asks that
            // activity to register its connectivity receiver and keeps the token.
            switch (lerror.errorType) {
            case NO_CONNECTION:
            case SLOW_CONNECTION:
                if (app.getForegroundActivity() instanceof LoginStateListener) {
                    ((LoginStateListener) app.getForegroundActivity()).onLoginFailed(t);
                    return;
                }
                break;

            case CANCELED:
                if (app.getForegroundActivity() instanceof LoginStateListener) {
                    ((LoginStateListener) app.getForegroundActivity()).registerConnectivityReceiver();
                }
                return;

            default:
                break;
            }
        }

        if (!app.isConnected() && (app.getForegroundActivity() instanceof LoginStateListener)) {
            ((LoginStateListener) app.getForegroundActivity()).onLoginFailed(t);

            return;
        }

        // Remaining cases, such as a connected device or no listener activity, clear the stored
        // token before restarting the app.
        app.getSessionStore().setOauthToken(null);
        app.restartApp();
    }

    /**
     * Starts the phase named by a finished RetryDelayTask; IDLE and WAIT_BEFORE_RETRY start
     * nothing, and any exception while starting restarts the app.
     */
    private void runPhase(LoginPhase phase) {
        try {
            switch (phase) {
            case FB_LOGIN:
                startFbLogin();
                return;

            case LOAD_CACHE:
                startLoadCache();
                return;

            case XMPP_CONNECTION:
                startXmpp();
                return;

            case SYNC:
                startSync();
                return;

            default:
                return;
            }
        } catch (Throwable t) {
            app.restartApp();
        }
    }

    /**
     * Invoked when error occurs during XMPP login.
     */
    private void handleXmppError(Throwable t) {
        if (t instanceof LoginException) {
            LoginException lerror = (LoginException) t;

            // INVALID_ACCESS_TOKEN returns to Facebook login only when a LoginStateListener
            // activity is in front, otherwise nothing is scheduled; every other type retries XMPP
            // after 20 000 ms.
            switch (lerror.errorType) {
            case INVALID_ACCESS_TOKEN:
                if (app.getForegroundActivity() instanceof LoginStateListener) {
                    startFbLogin();
                }
                return;

            default:
                startTask(20 * 1000l, LoginPhase.XMPP_CONNECTION);
                return;
            }
        } else {
            // A cause that is a SocketException mentioning EMFILE (too many open files) restarts
            // the app; otherwise XMPP is retried after 20 000 ms only while connected.
            Throwable cause = (t != null) ? t.getCause() : null;

            if (cause instanceof SocketException && cause.getMessage() != null && cause.getMessage().contains("EMFILE")) {
                app.restartApp();
            } else if (app.isConnected()) {
                startTask(20 * 1000l, LoginPhase.XMPP_CONNECTION);
            }
        }
    }


    /**
     * Kick-start the FB login.
     */
    private void startFbLogin() {
        Log.d(tag, "Initializing FB login...");

        Analytics.logTimedEvent("FBLogin", true);

        taskLock.lock();
        try {
            currentTask = new FbLoginTask(app, this);
            currentTask.execute();
        } finally {
            taskLock.unlock();
        }
    }

    private void handleSyncError(Throwable t) {
        // While connected, SYNC is retried after the default 15 000 ms, with an
        // IllegalStateException first triggering app.reconnect; offline, the task is just cleared.
        if (app.isConnected()) {
            if (t instanceof IllegalStateException) {
                app.reconnect();
            }

            startTask(null, LoginPhase.SYNC);
        } else {
            cancelCurrentTask();
        }
    }

    /**
     * Trigger loading of the database cache.
     */
    private void startLoadCache() {
        Log.d(tag, "Loading DB cache...");

        Analytics.logTimedEvent("LoadCache", true);

        taskLock.lock();
        try {
            currentTask = new LoadCacheTask(app, this);
            currentTask.execute();
        } finally {
            taskLock.unlock();
        }
    }


    /**
     * Trigger FB XMPP login.
     */
    private void startXmpp() {
        Log.d(tag, "Starting XMPP login...");

        Analytics.logTimedEvent("XMPPLogin", true);

        taskLock.lock();
        try {
            currentTask = new XmppConnectTask(app, this);
            currentTask.execute();
        } finally {
            taskLock.unlock();
        }
    }

    /**
     * Trigger data sync.
     */
    private void startSync() {
        Log.d(tag, "Starting data sync...");

        Analytics.logTimedEvent("Sync", true);

        if (app.getForegroundActivity() instanceof WelcomeActivity) {
            ((WelcomeActivity) app.getForegroundActivity()).hideLoading();
        }
        
        taskLock.lock();
        try {
            currentTask = new SyncTask(app, this);
            currentTask.execute();
        } finally {
            taskLock.unlock();
        }
    }

    /**
     * Marks the running task cancelled so its later callbacks are ignored, and clears currentTask
     * so login can start afresh.
     */
    public void cancelCurrentTask() {
        taskLock.lock();
        try {
            if (currentTask != null) {
                currentTask.cancel();
            }

            currentTask = null;
        } finally {
            taskLock.unlock();
        }
    }

    @Override
    public void onTaskCompleted(LoginTask task) {
        // FB_LOGIN and LOAD_CACHE both lead to SYNC; a successful SYNC records the time that login
        // later checks to choose the cache path, shows the login screen, then starts XMPP.
        switch (task.getPhase()) {
        case LOAD_CACHE:
            Analytics.endTimedEvent("LoadCache");

            startSync();
            break;

        case SYNC:
            Analytics.endTimedEvent("Sync");
            app.getSessionStore().setLastSyncTime(System.currentTimeMillis());

            if (app.getForegroundActivity() instanceof WelcomeActivity) {
                ((WelcomeActivity) app.getForegroundActivity()).showLoginScreen();
            }

            startXmpp();
            break;

        case XMPP_CONNECTION:
            Analytics.endTimedEvent("XMPPLogin");

            cancelCurrentTask();
            break;

        case FB_LOGIN:
            Analytics.endTimedEvent("FBLogin");

            startSync();
            break;

        case WAIT_BEFORE_RETRY:
            runPhase(((RetryDelayTask) task).getNextPhase());
            break;

        default:
            break;
        }
    }

    @Override
    public void onTaskFailed(LoginTask task, Throwable t) {
        switch (task.getPhase()) {
        case LOAD_CACHE:
            // A LOAD_CACHE failure does not stop login; it goes straight on to XMPP.
            // WAIT_BEFORE_RETRY failures hit the default and schedule nothing.
            Analytics.endTimedEvent("LoadCache");

            startXmpp();
            break;

        case SYNC:
            Analytics.endTimedEvent("Sync");

            handleSyncError(t);
            break;

        case XMPP_CONNECTION:
            Analytics.endTimedEvent("XMPPLogin");

            handleXmppError(t);
            break;

        case FB_LOGIN:
            Analytics.endTimedEvent("FBLogin");

            handleError(t);
            break;

        default:
            break;
        }
    }

    /**
     * Start login process.
     * 
     * @param autoLogin
     *            the auto-login flag
     */
    public void login(boolean autoLogin) {
        Log.d(tag, "Starting login process...");

        taskLock.lock();
        this.autoLogin = autoLogin;

        try {
            // With no task, a stored token plus getLastSyncTime() > 0 resumes from cache, else
            // Facebook login runs; a pending FB_LOGIN is restarted, and any other running phase is
            // left alone.
            if (currentTask == null) {
                if (!TextHelper.isEmpty(app.getSessionStore().getOauthToken())
                        && app.getSessionStore().getLastSyncTime() > 0) {
                    startLoadCache();
                } else {
                    startFbLogin();
                }
            } else if (currentTask.getPhase() == LoginPhase.FB_LOGIN) {
                // re-initialize facebook login
                startFbLogin();
            } else {
                Log.w(tag, "Login is already in progress...");
            }
        } finally {
            taskLock.unlock();
        }
    }

    public boolean isTaskRunning() {
        // Reads currentTask once into a local so all three checks see the same task; true only if
        // it has not completed, errored or been cancelled.
        LoginTask task = currentTask;
        return (task != null) && !task.isCompleted()
            && !task.isErrored() && !task.isCancelled();
    }
}
