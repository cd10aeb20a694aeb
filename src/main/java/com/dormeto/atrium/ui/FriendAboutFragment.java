/*
 * Fills a profile page for the cached user named by the "friend_id" argument, covering the chat
 * button, quote, birth date, location, relationship, website and avatar. Each text field is shown
 * only when it is non-empty. The block with birth date, location and relationship is hidden when
 * none of the three is set. A missing profile avatar is fetched by a loader started here and
 * cancelled in onDestroyView. If the user is not cached, the inflated layout is returned unfilled.
 */
package com.dormeto.atrium.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;

import unnamed.FriendAvatarLoader;
import unnamed.FriendChatClickListener;
import unnamed.Gender;
import unnamed.TextHelper;
import unnamed.User;
import unnamed.UserCache;

public class FriendAboutFragment extends SherlockFragment {

    private static final String TAG = FBApplication.tagWithPrefix("FriendAboutFragment");

    private User friend;

    private ImageView avatarView;
    private TextView quotesView;
    private TextView birthdateView;
    private TextView locationView;
    private TextView relationshipView;
    private TextView websiteView;
    private View infoBlock;

    /**
     * Set in onCreateView and read by helpers through getApp.
     */
    private FBApplication app;

    /**
     * Set only when the avatar has to be loaded; otherwise it stays null.
     */
    private FriendAvatarLoader loadTask;

    private Button chatButton;

    public static String getLogTag() {
        return TAG;
    }

    public static User getFriend(FriendAboutFragment frag) {
        return frag.friend;
    }

    public static FBApplication getApp(FriendAboutFragment frag) {
        return frag.app;
    }

    public static ImageView getAvatarView(FriendAboutFragment frag) {
        return frag.avatarView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = (FBApplication) getActivity().getApplication();
        View view = inflater.inflate(R.layout.fragment_friend_about, container, false);
        chatButton = (Button) view.findViewById(R.id.chat_btn);
        avatarView = (ImageView) view.findViewById(R.id.profile_avatar);
        quotesView = (TextView) view.findViewById(R.id.friend_quotes);
        birthdateView = (TextView) view.findViewById(R.id.friend_birthdate);
        locationView = (TextView) view.findViewById(R.id.friend_location);
        relationshipView = (TextView) view.findViewById(R.id.friend_relationship);
        websiteView = (TextView) view.findViewById(R.id.friend_website);
        infoBlock = view.findViewById(R.id.info_block);

        Bundle args = getArguments();
        // getArguments must be non-null here. A missing id reads as 0 and leaves friend null.
        long friendId = args.getLong("friend_id", 0);

        if (friendId > 0l) {
            friend = UserCache.getCached(friendId);
        }

        if (friend != null) {

            // chat button
            if (friend.uid == app.getCurrentUser().uid) {
                chatButton.setVisibility(View.INVISIBLE);
            } else {
                chatButton.setOnClickListener(new FriendChatClickListener(this));
            }

            // quotes
            if (!TextHelper.isEmpty(friend.quotes)) {
                quotesView.setText(friend.quotes);
            } else {
                quotesView.setVisibility(View.GONE);
            }

            // Records whether birth date, location or relationship is shown; quotes and website do
            // not count toward it.
            boolean hasLongTextPart = false;

            // birth date
            if (!TextHelper.isEmpty(friend.birthdayText)) {
                hasLongTextPart = true;
                // FEMALE selects the female wording and every other gender value the male one,
                // with the birthday text filling the string's placeholder.
                birthdateView.setText(getString(friend.gender == Gender.FEMALE ? R.string.born_on_female : R.string.born_on_male, friend.birthdayText));
            } else {
                birthdateView.setVisibility(View.GONE);
            }

            // location
            if (!TextHelper.isEmpty(friend.location)) {
                hasLongTextPart = true;
                locationView.setText(friend.location);
            } else {
                locationView.setVisibility(View.GONE);
            }

            // Relationship
            if (!TextHelper.isEmpty(friend.relationship)) {
                hasLongTextPart = true;
                relationshipView.setText(friend.relationship);
            } else {
                relationshipView.setVisibility(View.GONE);
            }

            // website
            if (!TextHelper.isEmpty(friend.website)) {
                websiteView.setText(friend.website);
            } else {
                websiteView.setVisibility(View.GONE);
            }

            // avatar
            if (friend.avatars != null && friend.avatars.profileAvatar != null) {
                avatarView.setImageBitmap(friend.avatars.profileAvatar);
            } else {
                loadTask = new FriendAvatarLoader(this);
                loadTask.execute(null, null, null);
            }

            if (!hasLongTextPart) {
                infoBlock.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels a running avatar load with interruption so it does not outlive the view.
        if (loadTask != null) loadTask.cancel(true);
        super.onDestroyView();
    }
}
