/*
 * Application object that owns the app's shared models and drives its background work. The
 * constructor registers a vCard IQ provider and builds the eager models. The session store,
 * database helper, bitmap cache and avatar cache are created lazily by lock-guarded getters. A
 * Timer started by startServiceTimer runs four periodic tasks, and their static entry points
 * forward to the operations-layer sync methods. Activities report foreground state here, and
 * connectivity callbacks update the foreground notification and reconnect. Logout and restart stop
 * both services, shut the connection down and relaunch through a delayed start; restartApp also
 * arms an alarm for the launcher.
 */
package com.dormeto.atrium;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.dormeto.atrium.layers.OperationsLayer;
import com.dormeto.atrium.service.FBNotificationService;
import com.dormeto.atrium.service.FBService;

import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.provider.VCardProvider;

import unnamed.AppPreferences;
import unnamed.AttachmentLoader;
import unnamed.AvatarBitmaps;
import unnamed.AvatarCache;
import unnamed.BackgroundRefreshTask;
import unnamed.BitmapCache;
import unnamed.ChatsModel;
import unnamed.ClearCacheTask;
import unnamed.LogoutCallback;
import unnamed.CrashReporter;
import unnamed.DelayedStartTask;
import unnamed.FBUserModel;
import unnamed.FbDatabaseHelper;
import unnamed.FriendsListModel;
import unnamed.LoginManager;
import unnamed.LoginStateListener;
import unnamed.NotificationPollTask;
import unnamed.NotificationType;
import unnamed.PeriodicSyncTask;
import unnamed.PlacesModel;
import unnamed.PostStream;
import unnamed.TaskCallback;
import unnamed.User;
import unnamed.FriendsSyncTask;
import unnamed.UserCache;

public class FBApplication extends OperationsLayer implements LoginStateListener {

    private LoginManager loginManager;
    private PostStream postStream;
    private FBUserModel userModel;
    /**
     * Fair locks guard lazy creation of the session store, database helper, bitmap cache and
     * avatar cache, so each getter creates at most one instance.
     */
    private Lock sessionLock = new ReentrantLock(true);
    private Lock databaseLock = new ReentrantLock(true);
    private AttachmentLoader attachmentLoader;
    private BitmapCache bitmapCache;
    private Lock bitmapCacheLock = new ReentrantLock(true);
    private ChatsModel chatStore;
    private FriendsListModel friendsListModel;
    private FbDatabaseHelper databaseHelper;
    /**
     * Doubles as the monitor for foregroundActivity: setForeground writes it and
     * getForegroundActivity reads it under synchronized(foregroundFlag).
     */
    private final AtomicBoolean foregroundFlag = new AtomicBoolean(false);
    private User currentUser;
    private Activity foregroundActivity = null;
    private AvatarCache avatarCache;
    private Lock avatarLock = new ReentrantLock(true);
    private AppPreferences sessionStore;
    private Timer serviceTimer;
    private PlacesModel placesModel;
    /**
     * Handler that was the default before installCrashHandler replaced it. It is null if none had
     * been set.
     */
    private Thread.UncaughtExceptionHandler defaultCrashHandler;

    private void installCrashHandler() {
        // Saved before the replacement so getDefaultCrashHandler can return the previous handler.
        this.defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));
    }

    private void cancelServiceTimer() {
        if (serviceTimer != null) {
            // A cancelled Timer cannot take new tasks, so the field is nulled to let
            // startServiceTimer build a fresh one.
            serviceTimer.cancel();
            serviceTimer = null;
        }
    }

    /**
     * Returns the handler that was installed before the crash reporter.
     */
    public static Thread.UncaughtExceptionHandler getDefaultCrashHandler(final FBApplication application) {
        return application.defaultCrashHandler;
    }

    public static void logout(final FBApplication application, final Context context) {
        application.logoutFromFacebook(context);
    }

    /**
     * Stops the services, logs out from Facebook and restarts the app with a cleared token.
     */
    private void logoutFromFacebook(final Context context) {
        try {
            stopService(FBService.buildServiceIntent(getApplicationContext(), null));
            stopService(FBNotificationService.newIntent(getApplicationContext(), null));
            // Both services are stopped before the logout request. Its result is only logged.
            Log.d("CHATAPP", "Logged out from FB: " + getFacebook().logout(getApplicationContext()));
        }
        catch (final Throwable e) {
            Log.e("CHATAPP", "Failed to logout from FB!", e);
            // The finally block still runs after this return, so the token is cleared and the app
            // restarted on both paths.
            return;
        }
        finally {
            getSessionStore().setOauthToken(null);
            restartApp();
        }
    }

    public static void runFriendsSync(final FBApplication application) {
        application.syncFriends();
    }

    public static void runNotificationPoll(final FBApplication application) {
        application.pollNotifications();
    }

    public static void runFriendRequestsSync(final FBApplication application) {
        application.syncFriendRequests();
    }

    public static void runBackgroundRefresh(final FBApplication application) {
        application.refreshInBackground();
    }

    public static void logoutFromContext(final FBApplication application, final Context context) {
        logout(application, context);
    }

    /**
     * The ...Static and run... methods form a two-step forwarding chain to the private sync
     * methods, which call the operations-layer start methods. For example, syncFriendsStatic ends
     * in startFriendsSync.
     */
    public static void pollNotificationsStatic(final FBApplication application) {
        runNotificationPoll(application);
    }

    public static void syncFriendsStatic(final FBApplication application) {
        runFriendsSync(application);
    }

    public static void syncFriendRequestsStatic(final FBApplication application) {
        runFriendRequestsSync(application);
    }

    public static void refreshStatic(final FBApplication application) {
        runBackgroundRefresh(application);
    }

    /** Friends' presence and status. */
    private void syncFriends() {
        startFriendsSync();
    }

    private void pollNotifications() {
        startNotificationsSync();
    }

    /** Friend requests. */
    private void syncFriendRequests() {
        startFriendRequestsSync();
    }

    /** Chat threads. */
    private void refreshInBackground() {
        startInboxSync();
    }

    /** Hands queued model updates on to the models' listeners. */
    public void refreshData() {
        // Unlike resumeAll, only the friends list and user models flush their pending updates
        // here.
        getFriendsListModel().processPendingUpdates();
        getUserModel().processPendingUpdates();
    }

    public FBApplication() {
        // Registers Smack's VCardProvider for IQ packets with element vCard in namespace
        // vcard-temp, so such replies parse as VCard objects.
        ProviderManager.getInstance().addIQProvider("vCard",
            "vcard-temp", new VCardProvider());

        // These models are built eagerly, and their getters return the fields without locking. The
        // lock-guarded objects wait for first use.
        this.loginManager = new LoginManager(this, this);
        this.friendsListModel = new FriendsListModel(this);
        this.chatStore = new ChatsModel(this);
        this.postStream = new PostStream(this);
        this.placesModel = new PlacesModel();
        this.attachmentLoader = new AttachmentLoader(this);
        this.userModel = new FBUserModel(this);

    }

    /**
     * @see unnamed.LoginStateListener#registerConnectivityReceiver()
     */
    @Override
    public void registerConnectivityReceiver() {
    }

    public void updateLocation(double latitude, double longitude) {
        // Places are loaded into the shared places model, whose registered listeners include a
        // resumed check-in screen.
        loadPlaces(latitude, longitude, getPlacesModel());
    }

    public void startDelayedRestart(final long delay) {
        // Each call starts a new DelayedStartTask. restartApp passes 100 ms and restartConnection
        // 1500 ms.
        new DelayedStartTask(this, delay).start();
    }

    public void finishAndLogout(final Context launcher) {
        ((Activity)launcher).finish();
        enqueueRequest(new ClearCacheTask(new LogoutCallback(this, launcher), this));
    }

    public void startServiceTimer(final Long delayOverride) {
        // Does nothing while a timer exists, so repeated calls never stack tasks. A new interval
        // needs restartServiceTimer, which cancels first.
        if (serviceTimer == null) {
            long intervalOverride =
                delayOverride == null ? getSessionStore().getDataSyncInterval() : delayOverride;
            serviceTimer = new Timer("ServiceTimer");
            // All four tasks share one period, with staggered first runs. For a 60000 ms interval:
            // poll at 51000, sync at 60000, friends at 69000, refresh at 79000, then each every
            // 60000. Timer rejects a negative delay, so the interval must be at least 9000.
            serviceTimer.schedule(new PeriodicSyncTask(this), intervalOverride, intervalOverride);
            serviceTimer.schedule(new NotificationPollTask(this), intervalOverride - 9000,
                intervalOverride);
            serviceTimer.schedule(new FriendsSyncTask(this), intervalOverride + 9000,
                intervalOverride);
            serviceTimer.schedule(new BackgroundRefreshTask(this), intervalOverride + 19000,
                intervalOverride);
        }
    }

    /**
     * @see unnamed.LoginStateListener#onLoginFailed(Throwable)
     */
    @Override
    public void onLoginFailed(final Throwable e) {
    }

    public void setCurrentUser(final User user) {
        currentUser = user;
        // Null only clears the field. A real user is cached, stored as the session's user id,
        // handed to the friends list, given an avatar request and saved, in that order.
        if (currentUser != null) {
            UserCache.putCached(user);
            getSessionStore().setUserId(currentUser.uid);
            getFriendsListModel().setCurrentUserId(currentUser.uid);
            getAvatarCache().requestAvatar(currentUser, null, false);
            saveUser(user);
        }

    }

    /**
     * Chats are cleared before listeners are notified, so they observe the empty state. The timer
     * is stopped before the cache is cleared, so no periodic task runs against cleared data. The
     * clear runs on the caller's (background) thread before returning, so a user saved right after
     * it, as loadCurrentUser does, is not wiped by it.
     */
    public void logoutAndReset(final TaskCallback callback) {
        getChatStore().clear();
        getPostStream().clear();
        getFriendsListModel().clear();
        UserCache.clear();
        cancelServiceTimer();
        setCurrentUser(null);
        new ClearCacheTask(callback, this).run();
    }

    public void login(final boolean autoLogin) {
        this.loginManager.login(autoLogin);
    }

    public void setForeground(final boolean foreground, final Activity foregroundActivity) {
        // The flag is read back after the swap to choose the branch. The activity reference
        // changes under the flag's monitor. Any pausing activity clears the reference, whichever
        // activity is stored.
        this.foregroundFlag.getAndSet(foreground);
        if (this.foregroundFlag.get()) {
            synchronized (this.foregroundFlag) {
                this.foregroundActivity = foregroundActivity;
            }
        }
        else {
            synchronized (this.foregroundFlag) {
                this.foregroundActivity = null;
            }
        }
    }

    public void restartServiceTimer(final long interval) {
        // Cancelling first nulls the timer, so startServiceTimer builds a new one with the given
        // interval instead of returning early.
        cancelServiceTimer();
        startServiceTimer(interval);
    }

    public void updateForegroundNotification(boolean display) {
        String contentText = null;
        final Intent notificationIntent;
        // The foreground notification is shown only with a current user. It reads online only when
        // isConnected() is true; otherwise it is hidden.
        if (display && (getCurrentUser() != null)) {
            contentText =
                !(isConnected() && (getCurrentUser() != null)) ? getString(R.string.offline)
                        : getString(R.string.online);
            // The chosen text travels as extra_message_text in the display intent. Both branches
            // end in startService on FBService.
            notificationIntent =
                FBService.buildServiceIntent(this,
                    NotificationType.DISPLAY_FOREGROUND_NOTIFICATION);
            notificationIntent.putExtra("extra_message_text", contentText);
        }
        else {
            notificationIntent =
                FBService.buildServiceIntent(this, NotificationType.HIDE_FOREGROUND_NOTIFICATION);
        }
        startService(notificationIntent);
    }

    public boolean isLoginRunning() {
        return this.loginManager.isTaskRunning();
    }

    public void refreshNewsStream(final boolean force) {
        loadNewsStream(getPostStream(), force);
    }

    public boolean isForeground() {
        return this.foregroundFlag.get();
    }

    public Activity getForegroundActivity() {
        synchronized (this.foregroundFlag) {
            return this.foregroundActivity;
        }
    }

    public FBUserModel getUserModel() {
        return userModel;
    }

    /**
     * Lazily created once under bitmapCacheLock. Later calls return the same instance.
     */
    public BitmapCache getBitmapCache() {
        this.bitmapCacheLock.lock();
        try {
            if (bitmapCache == null) {
                this.bitmapCache = new BitmapCache(this, getApplicationContext());
            }
        }
        finally {
            this.bitmapCacheLock.unlock();
        }

        return bitmapCache;
    }

    public void resumeAll() {
        // Flushes the pending updates of all five models, the chat store first. refreshData
        // flushes only two.
        getChatStore().processPendingUpdates();
        getFriendsListModel().processPendingUpdates();
        getPostStream().processPendingUpdates();
        getPlacesModel().processPendingUpdates();
        getUserModel().processPendingUpdates();
    }

    public void restartApp() {
        Log.d("CHATAPP", "Restarting....");
        try {
            stopService(FBService.buildServiceIntent(this, null));
            stopService(FBNotificationService.newIntent(this, null));
            // Teardown failures are logged and do not stop the relaunch below.
            shutdown();
        }
        catch (final Throwable e) {
            Log.e("CHATAPP", "Failed to close XMPP connection and release resources!", e);
        }

        final PendingIntent mPendingIntent =
                PendingIntent.getActivity(this, 0, new Intent().setClass(this, Launcher.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        final AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC fires at wall-clock time now plus 300 ms without waking the device. The delayed
        // start 100 ms later is scheduled alongside it.
        mgr.set(AlarmManager.RTC, 300 + System.currentTimeMillis(), mPendingIntent);

        startDelayedRestart(100);
    }

    public void restartConnection() {
        try {
            stopService(FBService.buildServiceIntent(this, null));
            stopService(FBNotificationService.newIntent(this, null));
            shutdown();
        }
        catch (final Throwable e) {
            Log.e("CHATAPP", "Failed to close XMPP connection and release resources!", e);
        }
        // Same teardown as restartApp but with no launcher alarm; only the delayed start follows,
        // after 1500 ms.
        startDelayedRestart(1500);
    }

    @Override
    protected void onConnected() {
        Log.i("CHATAPP", "Internet connection restored.");
        // Reconnects only with a current user, and only when isConnected() reports true.
        if (isConnected() && (getCurrentUser() != null)) {
            updateForegroundNotification(true);
            // reconnect shuts down, cancels the running login task and logs in again with
            // autoLogin false.
            reconnect();
        }
    }

    @Override
    protected void onDisconnected() {
        // Passing true still gives the offline text when isConnected() is false and a user is set.
        // With no user, the hide intent is sent instead.
        updateForegroundNotification(true);
    }

    public void reconnect() {
        // The old connection is shut and any running login task cancelled before the new login
        // starts.
        shutdown();
        loginManager.cancelCurrentTask();
        loginManager.login(false);
    }

    public boolean isChatConnected() {
        final XMPPConnection connection = getConnection();
        // Roster and connection must both exist. The null check comes before isConnected, so a
        // missing connection returns false.
        return (getRoster() != null) && (connection != null) && connection.isConnected();
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public PostStream getPostStream() {
        return postStream;
    }

    public PlacesModel getPlacesModel() {
        return placesModel;
    }

    public AttachmentLoader getAttachmentLoader() {
        return attachmentLoader;
    }

    public AppPreferences getSessionStore() {
        this.sessionLock.lock();
        try {
            // Same single-instance pattern as getBitmapCache, under sessionLock. Nothing else
            // assigns the field, so every caller gets the same store.
            if (this.sessionStore == null) {
                this.sessionStore = new AppPreferences(this);
            }
        }
        finally {
            this.sessionLock.unlock();
        }
        return this.sessionStore;
    }

    public FriendsListModel getFriendsListModel() {
        return friendsListModel;
    }

    public ChatsModel getChatStore() {
        return chatStore;
    }

    public AvatarCache getAvatarCache() {
        avatarLock.lock();
        try {
            if (avatarCache == null) {
                // The small, medium and large placeholder bitmaps come from drawable resources,
                // which must be BitmapDrawables for the casts to hold. ChatActivity shows the
                // small one until a real avatar loads.
                final AvatarBitmaps sizeConfig =
                    new AvatarBitmaps(((BitmapDrawable) getApplicationContext().getResources()
                        .getDrawable(R.drawable.avatar_small)).getBitmap(),
                        ((BitmapDrawable) getApplicationContext().getResources().getDrawable(
                            R.drawable.avatar_medium)).getBitmap(),
                        ((BitmapDrawable) getApplicationContext().getResources().getDrawable(
                            R.drawable.avatar_large)).getBitmap());
                avatarCache = new AvatarCache(this, sizeConfig);
            }
        }
        finally {
            avatarLock.unlock();
        }

        return avatarCache;
    }

    public FbDatabaseHelper getDatabaseHelper() {
        this.databaseLock.lock();
        try {
            if (this.databaseHelper == null) {
                this.databaseHelper = new FbDatabaseHelper(this.getApplicationContext());
            }
        }
        finally {
            this.databaseLock.unlock();
        }
        return this.databaseHelper;
    }

    public void loadCurrentUser() {

        // The first user from getUsers(null) is taken as the current user.
        final User user = ((List<User>) getUsers(null)).get(0);
        final Long userId = getSessionStore().getUserId();
        // No stored id, or a different one, counts as a change. For example, a stored 5 and a
        // loaded 7 wipes all data through logoutAndReset before user 7 is set and saved.
        boolean userChanged = (userId == null) || (userId != user.uid);

        if (userChanged) {
            logoutAndReset(null);
        }
        setCurrentUser(user);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Installed after super.onCreate, so the previous default handler is captured once per
        // process.
        installCrashHandler();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTerminate() {
        super.onTerminate();

    }

}
