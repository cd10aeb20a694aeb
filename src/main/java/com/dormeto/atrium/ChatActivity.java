/*
 * Shows one chat thread. onCreate resolves the thread from the launching intent and binds it to
 * the layout's chat fragment. It then hides that user's chat notification and titles the action
 * bar with the user's name. The action bar carries the partner's avatar as an item that opens
 * their profile. While resumed, the activity listens to the avatar cache and refreshes on the UI
 * thread when that user's avatar arrives, so a placeholder shown earlier can be replaced.
 */
package com.dormeto.atrium;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dormeto.atrium.service.FBNotificationService;
import com.dormeto.atrium.ui.ChatFragment;

import unnamed.ActionBarHelper;
import unnamed.AvatarListener;
import unnamed.ChatActivityRefresher;
import unnamed.MessageThread;
import unnamed.NotificationType;
import unnamed.User;
import unnamed.UserCache;

public class ChatActivity extends BaseActivity implements AvatarListener {

    private FBApplication app;
    private ChatFragment chatFragment;

    private MessageThread chat;

    public static Intent createIntent(final Context context, final Long chatId, final Long userId) {
        final Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("userId", userId);
        // CLEAR_TOP drops the activities above an existing ChatActivity in the task instead of
        // stacking another chat screen on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static ChatFragment getChatFragment(final ChatActivity chatActivity) {
        return chatActivity.chatFragment;
    }

    @Override
    public void onAvatarLoaded(final User user) {
        // Only the open chat's partner triggers a refresh. runOnUiThread posts it to the main
        // thread when the cache calls from another thread.
        if (user.uid == chat.user.uid) {
            runOnUiThread(new ChatActivityRefresher(this));
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void invalidateOptionsMenu() {
        getSherlock().dispatchInvalidateOptionsMenu();
    }
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // A missing extra reads as 0, so only positive ids are used in the lookups below.
        final long chatId = getIntent().getLongExtra("chatId", 0);
        final long userId = getIntent().getLongExtra("userId", 0);

        // Resolution order is thread id first, then an existing thread with the user, then a new
        // thread for the cached user. For example, chatId 0 and userId 42 skips the first lookup
        // and tries user 42.
        if (chatId > 0) {
            chat = ((FBApplication) getApplication()).getChatStore().getChatById(chatId);
        }

        if (chat == null) {
            if (userId > 0) {
                chat = ((FBApplication) getApplication()).getChatStore().getChatByUserId(userId);
            }
        }

        if (chat == null) {
            chat =
                ((FBApplication) getApplication()).getChatStore().createChatForUser(
                        UserCache.getCached(userId));
        }

        // When no thread could be found or created, the activity finishes and the binding below is
        // skipped.
        if (chat == null) {
            finish();
        }

        if (!isFinishing() && (chat != null)) {

            app = (FBApplication) getApplication();

            chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.chat);
            chatFragment.bindChatSession(chat);

            // The user's notification is hidden only when the intent named a user id. A thread
            // opened by chatId alone leaves any notification in place.
            if (userId > 0) {
                final Intent notificationIntent =
                    FBNotificationService.newIntent(this, NotificationType.HIDE_CHAT_NOTIFICATION);
                notificationIntent.putExtra("extra_user_id", userId);
                startService(notificationIntent);
            }
            final ActionBar actionBar = getSupportActionBar();
            ActionBarHelper.setLegacyBackground(this, actionBar);
            ActionBarHelper.resetActionBar(actionBar);
            ActionBarHelper.setTitle(this, actionBar, chat.user.displayName);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final BitmapDrawable avatarDrawable;
        // Without loaded avatars, the cache's small placeholder bitmap is shown and a load is
        // requested. The result reaches onAvatarLoaded only while this activity is registered as a
        // listener.
        if (chat.user.avatars != null) {
            avatarDrawable = new BitmapDrawable(getResources(), chat.user.avatars.small);
        }
        else {
            avatarDrawable =
                new BitmapDrawable(getResources(), app.getAvatarCache().getSizeConfig().small);
            app.getAvatarCache().requestAvatar(chat.user, null, true);
        }

        // Item id 2 is matched in onOptionsItemSelected to open the partner's profile.
        menu.add(0, 2, 0, chat.user.displayName).setIcon(avatarDrawable)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        case 2:
            startActivity(FriendProfileActivity.newIntent(this, chat.user.uid));
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        // Removed before BaseActivity clears the foreground state.
        app.getAvatarCache().removeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Registered only between onResume and onPause, so avatar loads finishing while paused
        // cause no refresh here.
        app.getAvatarCache().addListener(this);
        super.onResume();
    }

}
