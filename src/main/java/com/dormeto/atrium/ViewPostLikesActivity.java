/*
 * Lists the users who liked one post, identified by the post id in the launching intent. onCreate
 * first shows any likers already cached on that post in the app's post stream. It then queues a
 * PostLikesLoadTask with this activity as its callback and registers for stream events. When the
 * stream reports new likes, a PostLikesUpdateTask runs on the UI thread. A failed load passes null
 * to the list, picking a user opens that friend's profile, and onDestroy removes the stream
 * listener added in onCreate.
 */
package com.dormeto.atrium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dormeto.atrium.ui.FBUserListFragment;

import unnamed.ActionBarHelper;
import unnamed.TextHelper;
import unnamed.PostLikesUpdateTask;
import unnamed.PostLikesSearchProvider;
import unnamed.StreamPost;
import unnamed.StreamListener;
import unnamed.TaskCallback;
import unnamed.AppTask;
import unnamed.PostLikesLoadTask;
import unnamed.SearchMenuItem;
import unnamed.FriendSelectListener;
import unnamed.User;

/**
 * Activity that displays the users who like a post.
 */
public class ViewPostLikesActivity extends BaseActivity implements StreamListener, TaskCallback, FriendSelectListener {

    public static final String logTag = FBApplication.tagWithPrefix("ViewPostLikesActivity");

    // Intent

    public static Intent createIntent(Context ctx, String postId) {
        Intent result = new Intent(ctx, ViewPostLikesActivity.class);
        result.putExtra("extraPostId", postId);
        return result;
    }

    // Accessors used by the update task and the search adapter

    public static String getPostId(ViewPostLikesActivity activity) {
        return activity.postId;
    }

    public static FBApplication getApp(ViewPostLikesActivity activity) {
        return activity.app;
    }

    public static FBUserListFragment getUserListFragment(ViewPostLikesActivity activity) {
        return activity.userListFragment;
    }

    // Fields

    private String postId;
    private FBApplication app;
    private FBUserListFragment userListFragment;

    // Methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);

        postId = getIntent().getStringExtra("extraPostId");
        // A null or empty id finishes the activity, and the isFinishing check then returns before
        // any field is set or listener registered.
        if (TextHelper.isEmpty(postId)) {
            finish();
        }

        if (isFinishing()) {
            return;
        }

        userListFragment = (FBUserListFragment) getSupportFragmentManager().findFragmentById(R.id.user_list);

        app = (FBApplication)getApplication();

        StreamPost post = app.getPostStream().getPostById(postId);
        // Cached likers are shown at once only when the post is in the stream and has at least
        // one; otherwise the list waits for the load task.
        if (post != null && post.getLikers().size() > 0) {
            userListFragment.showUsers(post.getLikers());
        }

        // This activity is passed to the task as its TaskCallback, and is then added as a stream
        // listener so later like events reach onLikesAdded.
        app.enqueueRequest(new PostLikesLoadTask(postId, this, app));
        app.getPostStream().addListener(this);

        ActionBar bar = getSupportActionBar();
        ActionBarHelper.setLegacyBackground(this, bar);
        ActionBarHelper.resetActionBar(bar);
        ActionBarHelper.setTitle(this, bar, R.string.people_who_like_this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search item filters through PostLikesSearchProvider, which reads this activity's
        // state through the static accessors.
        new SearchMenuItem(this, new PostLikesSearchProvider(this), menu, R.string.search_friend_hint, true, 0);
        return true;
    }

    @Override
    public void onDestroy() {
        // app stays null when onCreate finished early without a post id
        if (app != null) {
            app.getPostStream().removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onQueuedUpdate() {
        // A queued-update signal from the stream resumes the app's queued work.
        app.resumeAll();
    }

    @Override
    public void onLikesAdded(String postId) {
        // Posting to the UI thread lets the update task touch the list, whichever thread delivered
        // the event.
        runOnUiThread(new PostLikesUpdateTask(this, postId));
    }

    /**
     * These stream and task callbacks are required by the implemented interfaces and do nothing
     * here.
     */
    @Override
    public void onCommentsAdded(String postId) {

    }

    @Override
    public void onUpdateStarted() {

    }

    @Override
    public void onUpdateStopped() {

    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public void onTaskSucceeded(AppTask task) {

    }

    @Override
    public void onTaskFailed(AppTask task, Throwable error) {
        // On failure the list is given null.
        userListFragment.showUsers(null);
    }

    @Override
    public void onFriendSelected(User friend) {
        // A null selection is ignored; otherwise the friend's uid is used to open
        // FriendProfileActivity.
        if (friend != null) {
            startActivity(FriendProfileActivity.newIntent(this, friend.uid));
        }
    }
}
