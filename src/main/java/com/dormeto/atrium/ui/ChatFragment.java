/*
 * Chat screen for one message thread. It shows the history in a bottom-anchored list, the
 * partner's offline and typing state, and an input bar that sends text or inserts smileys.
 * onCreateView builds the views and registers with the friends list. bindChatSession must then
 * attach a MessageThread before typing events or view teardown, since both read chatSession
 * directly. History arrives through application.loadChatHistory with this fragment as the
 * callback, and the callbacks post UI work to the activity's thread. onPause and onResume mark the
 * thread read up to its last message and clear or set it as the active chat.
 */
package com.dormeto.atrium.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;
import com.dormeto.atrium.SmileyPickerActivity;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.AnimationHelper;
import unnamed.ChatHistoryAdapter;
import unnamed.ChatMessage;
import unnamed.ChatScrollListener;
import unnamed.ChatScrollRunnable;
import unnamed.ChatStateResetRunnable;
import unnamed.FriendsListListener;
import unnamed.Gender;
import unnamed.HistoryCallback;
import unnamed.IdleClearTimerTask;
import unnamed.InputViewListener;
import unnamed.LoadHistoryErrorRunnable;
import unnamed.MessageThread;
import unnamed.SendMessageTask;
import unnamed.ThreadListener;
import unnamed.OfflineStatusTask;
import unnamed.User;

public class ChatFragment extends SherlockFragment implements ThreadListener,
		FriendsListListener, HistoryCallback, InputViewListener {
	public ListView listView;
	protected ProgressBar progressBar;
	private ProgressBar oldHistoryProgress;
	protected TextView emptyView;
	public View offlineStatusContainer;
	public TextView typingStatusView;
	public ChatHistoryAdapter adapter;
	protected SendMessageTask sendTask;
	private MessageThread chatSession = null;
	public long pendingTimestamp = 0l;
	private FBApplication application;
	private Timer typingTimer;
	private FBTextInputView inputView;
	/**
	 * Time of the last typing event in milliseconds. It is atomic because the typing timer's task
	 * runs on the Timer's own thread.
	 */
	private AtomicLong lastTypingTime = new AtomicLong(0l);
	/**
	 * Adapter count recorded by onFutureMessagesAdded while the first row is visible; null
	 * otherwise.
	 */
	public Integer newMessageMarker = null;

	/**
	 * Passes true to loadChatHistory. The full-screen progress appears only when no rows are
	 * loaded yet, so a reload over existing rows keeps them visible.
	 */
	private void reloadMessages() {
		application.loadChatHistory(chatSession, this, true);
		setProgressVisible(adapter.getCount() == 0);
	}

	/**
	 * Shows the small top spinner and requests history with false.
	 */
	private void loadOlderMessages() {
		setOldHistoryVisible(true);
		application.loadChatHistory(chatSession, this, false);
	}

	private String getInputText() {
		return inputView.getText();
	}

	private void clearInput() {
		inputView.clearInput();
	}

	/**
	 * These static accessors let other classes that hold this fragment read its private state or
	 * run its private actions.
	 */
	public static MessageThread getChatSession(final ChatFragment fragment) {
		return fragment.chatSession;
	}

	public static FBApplication getFBApplication(final ChatFragment fragment) {
		return fragment.application;
	}

	public static FBTextInputView getInputView(final ChatFragment fragment) {
		return fragment.inputView;
	}

	public static AtomicLong getLastTypingTime(final ChatFragment fragment) {
		return fragment.lastTypingTime;
	}

	public static void triggerClearInput(final ChatFragment fragment) {
		fragment.clearInput();
	}

	public static void triggerLoadOlder(final ChatFragment fragment) {
		fragment.loadOlderMessages();
	}

	public static void triggerReload(final ChatFragment fragment) {
		fragment.reloadMessages();
	}

	/**
	 * Redraws the rows, e.g. once the partner's avatar has loaded.
	 */
	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onMessagesAdded() {
		// The work is posted to the activity's UI thread and skipped when no activity is attached.
		final Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new ChatScrollRunnable(this));
		}
	}

	@Override
	public void onFutureMessagesAdded() {
		// When the first row is visible and rows exist, the marker takes the current count, e.g.
		// 20 rows gives 20. Any other scroll position clears it.
		if (listView.getFirstVisiblePosition() == 0 && adapter.getCount() > 0) {
			newMessageMarker = adapter.getCount();
		} else {
			newMessageMarker = null;
		}
	}

	@Override
	public void onFriendPresenceChanged(final long userId) {
		// Only presence changes of this chat's partner count. The offline bar shows when the
		// partner is not online.
		if (chatSession != null && chatSession.user.uid == userId) {
			if (!chatSession.user.isOnline()) {
				showOfflineStatus(true);
			} else {
				showOfflineStatus(false);
			}
		}
	}

	@Override
	public void onFriendsStatusChanged() {

	}

	@Override
	public void onFriendRequestCountChanged(int friendsOnline) {

	}

	@Override
	public void onError(final Throwable e) {
		final Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new LoadHistoryErrorRunnable(this, activity));
		}
	}

	@Override
	public void onDataChanged() {

	}

	public void bindChatSession(final MessageThread chatSession) {
		final User user = chatSession.user;
		final TextView statusTextView =
				(TextView) offlineStatusContainer.findViewById(R.id.offline_status);
		// Any gender other than FEMALE uses the male hint.
		if (user.gender == Gender.FEMALE) {
			statusTextView.setText(
					user.firstName + " " + getString(R.string.offline_chat_hint_female));
		} else {
			statusTextView.setText(
					user.firstName + " " + getString(R.string.offline_chat_hint_male));
		}
		// chatSession is set before reloadMessages and the presence check, which both read it. The
		// presence check compares the session's own uid, so it always sets the initial state of
		// the offline bar.
		this.chatSession = chatSession;
		this.chatSession.addListener(this);
		this.adapter.setChat(chatSession);
		reloadMessages();
		onFriendPresenceChanged(chatSession.user.uid);
	}

	public void setProgressVisible(final boolean visible) {
		progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	protected void setEmptyVisible(final boolean visible) {
		emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	protected void showOfflineStatus(final boolean visible) {
		// The visibility change is handed to OfflineStatusTask with the flag as its first
		// argument.
		new OfflineStatusTask(this).execute(new Boolean[] { visible, null });
	}

	public void setOldHistoryVisible(final boolean visible) {
		AnimationHelper.animateVisibility(oldHistoryProgress, visible, 50);
	}

	/**
	 * true shows the list when rows exist and the empty label otherwise; false shows the
	 * full-screen progress alone.
	 */
	public void setHistoryVisible(final boolean visible) {
		if (visible) {
			setProgressVisible(false);
			if (adapter.getCount() > 0) {
				setEmptyVisible(false);
				listView.setVisibility(View.VISIBLE);
			} else {
				setEmptyVisible(true);
				listView.setVisibility(View.GONE);
			}
		} else {
			setProgressVisible(true);
			setEmptyVisible(false);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onComplete() {
		final Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new ChatStateResetRunnable(this));
		}
	}

	@Override
	public void onSmileyRequested() {
		// Request code 1 is the code onActivityResult checks for the smiley result.
		startActivityForResult(SmileyPickerActivity.createIntent(getActivity()), 1);
	}

	@Override
	public void onUserTyping() {
		// Stores the current time in lastTypingTime and shows the partner's first name with the
		// typing label.
		lastTypingTime.set(System.currentTimeMillis());
		typingStatusView.setText(chatSession.user.firstName + " " + getString(R.string.status_typing));
	}

	@Override
	public void onSendRequested() {
		String text = getInputText();
		// Empty input sends nothing. The task is kept so onDestroyView can cancel it.
		if (text.length() > 0) {
			sendTask = new SendMessageTask(this, text);
			sendTask.execute(new Void[] { null, null, null });
		}
	}

	@Override
	public void onQueuedUpdate() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1, equal to RESULT_FIRST_USER, carries the chosen smiley code.
		if (resultCode == Activity.RESULT_CANCELED) return;
		if (requestCode == 1) {
			if (resultCode == 1) {
				final String smileyCode = data.getStringExtra("smileyCode");
				inputView.setInputText(smileyCode);
			}
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
	                         final Bundle savedInstanceState) {
		this.application = (FBApplication) getActivity().getApplication();

		final View view = inflater.inflate(R.layout.fragment_chat, container, false);
		view.setBackgroundColor(getResources().getColor(R.color.chat_history_bg));
		final View historyView = view.findViewById(R.id.history);
		historyView.setPadding(0, 0, 0, 0);
		historyView.setBackgroundColor(getResources().getColor(R.color.chat_history_bg));
		oldHistoryProgress = (ProgressBar) view.findViewById(R.id.old_history_progress);
		listView = (ListView) view.findViewById(android.R.id.list);
		// The adapter starts without a chat; bindChatSession sets one later.
		adapter = new ChatHistoryAdapter(getActivity(), application.getAvatarCache(), null);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setCacheColorHint(getResources().getColor(R.color.chat_history_bg));
		listView.setBackgroundResource(R.color.chat_history_bg);
		// Stacking from the bottom keeps the newest rows in view as the list fills.
		listView.setStackFromBottom(true);
		listView.setOnScrollListener(new ChatScrollListener(this));
		emptyView = (TextView) view.findViewById(R.id.empty);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		offlineStatusContainer = view.findViewById(R.id.offline_status_container);
		application.getFriendsListModel().addListener(this);
		typingStatusView = (TextView) view.findViewById(R.id.typing_status);
		typingTimer = new Timer("UserTypingTimer");
		// Runs IdleClearTimerTask every second, starting after one second, on the timer's thread.
		// onDestroyView cancels the timer.
		typingTimer.schedule(new IdleClearTimerTask(this), 1000, 1000);

		this.inputView = (FBTextInputView) view.findViewById(R.id.chatInput);
		this.inputView.setListener(this);

		return view;
	}

	@Override
	public void onDestroyView() {
		// Cancels work tied to this view before unregistering the listeners. chatSession must
		// already be bound at this point.
		if (sendTask != null) sendTask.cancel(true);
		if (typingTimer != null) {
			typingTimer.cancel();
		}
		this.inputView.setListener(null);
		chatSession.removeListener(this);
		application.getFriendsListModel().removeListener(this);
		// A thread with no messages is removed from the chat store when its view goes away.
		if (chatSession.getMessageCount() == 0) {
			application.getChatStore().removeEmptyChat(chatSession);
		}
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		if (chatSession != null) {
			ChatMessage lastMessage = chatSession.getLastMessage();
			if (lastMessage != null) {
				// Marks the thread read up to its last message.
				chatSession.readTime = lastMessage.createdTime;
				application.saveChat(chatSession);
			}
			// Leaving the screen clears the active chat.
			application.getChatStore().setActiveChat(null);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// Only threads with a positive threadId are marked active. The read time is then updated
		// the same way as in onPause.
		if (chatSession != null && chatSession.threadId > 0) {
			application.getChatStore().setActiveChat(chatSession.threadId);
			ChatMessage lastMessage = chatSession.getLastMessage();
			if (lastMessage != null) {
				chatSession.readTime = lastMessage.createdTime;
				application.saveChat(chatSession);
			}
		}
		super.onResume();
	}
}
